package unnamed;

import android.view.View;

/** Told the steps of a drag over the view it is set on. */
public interface DragListener {
  boolean onDrag(View view, DragData data);
}
