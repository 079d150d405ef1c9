package unnamed;

import android.graphics.Canvas;
import android.view.View;

/** A view that draws overlays over its content. */
public interface OverlayHost {
    /** Drawn over the host view's content; attached to the view it draws on. */
    interface Overlay {
        void onDraw(Canvas canvas);

        void attach(View view);
    }
}
