package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

/**
 * A touch target drawn over the grid (a filter icon's hit point, a selection handle). The host
 * asks each handle findHitPoint on a touch down; the handle that grabs the host gets the rest of
 * the gesture. Results: 0 taken, NOT_TAKEN otherwise.
 */
public abstract class BaseHandle {
  public static final int NOT_TAKEN = 131073;
  protected HandleHost handleHost;
  protected GridViewHost viewHost;

  protected BaseHandle(HandleHost handleHost, GridViewHost viewHost) {
    this.handleHost = handleHost;
    this.viewHost = viewHost;
  }

  /** Draws the handle while it holds the host. */
  public int draw(Canvas canvas, Paint paint) { return NOT_TAKEN; }

  protected boolean isHitEnabled() { return true; }

  protected int findHitPoint(MotionEvent event) { return NOT_TAKEN; }

  protected int onTouchDown(MotionEvent event) { return NOT_TAKEN; }

  protected int onTouchMove(MotionEvent event) { return 0; }

  /** The gesture ended: the host is let go. */
  protected int onTouchUp(MotionEvent event) {
    handleHost.release();
    return 0;
  }

  protected int onTouchCancel(MotionEvent event) {
    handleHost.release();
    return 0;
  }

  public void destroy() {
    handleHost = null;
    viewHost = null;
  }
}
