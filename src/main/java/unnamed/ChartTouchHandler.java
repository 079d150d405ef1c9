/*
 * Turns touch events into panning and pinch zooming on the renderer of a GraphicalView, so the
 * view must be one. lastX and lastY hold the last finger position; lastSpan holds the pinch
 * distance and is 0 when no pinch is under way.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import cn.norvavio.moffice.spreadsheet.charts.GraphicalView;

/** Pans (one finger) and zooms (two fingers) the chart of a chart screen's view. */
public final class ChartTouchHandler {
  private final View view;
  private float lastX, lastY, lastSpan;

  public ChartTouchHandler(View view) { this.view = view; }

  private static float span(MotionEvent e) {
    return (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
  }

  public void handleTouch(MotionEvent e) {
    cn.norvavio.moffice.spreadsheet.charts.ChartRenderer r = ((GraphicalView) view).getRenderer();
    switch (e.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        lastX = e.getX();
        lastY = e.getY();
        break;
      case MotionEvent.ACTION_POINTER_DOWN:
        if (e.getPointerCount() > 1) lastSpan = span(e);
        break;
      case MotionEvent.ACTION_MOVE:
        if (e.getPointerCount() > 1 && lastSpan > 0) {
          float s = span(e);
          // Scale follows the change in span, clamped to 0.5–5: a span going from 100 to 150 at
          // scale 2 gives 3.
          r.scale = Math.max(0.5f, Math.min(5f, r.scale * s / lastSpan));
          lastSpan = s;
        } else {
          r.offsetX += e.getX() - lastX;
          r.offsetY += e.getY() - lastY;
        }
        lastX = e.getX();
        lastY = e.getY();
        break;
      case MotionEvent.ACTION_POINTER_UP:
        // A zero span makes the next moves pan instead of zoom.
        lastSpan = 0;
        // The remaining finger becomes the pan anchor, so the chart does not jump on the next
        // move.
        int keep = e.getActionIndex() == 0 ? 1 : 0;
        lastX = e.getX(keep);
        lastY = e.getY(keep);
        break;
      default:
        break;
    }
  }
}
