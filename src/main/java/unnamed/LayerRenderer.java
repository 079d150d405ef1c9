package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

/** One drawing step of a grid layer, over the cells of a range; draw tells whether it drew. */
public interface LayerRenderer {
  boolean draw(Canvas canvas, Paint paint, VisibleRange range, GridMetrics metrics);

  void destroy();
}
