package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import cn.norvavio.moffice.spreadsheet.view.GridSurfaceView;

/**
 * Puts 003's HeaderSelectionHandle on the grid's touches: a touch on a column (row) header's edge
 * takes the gesture, the edge follows the finger with its guide line and arrows, and lifting the
 * finger gives the column (row) its new size (hides it when dragged shut).
 */
public final class HeaderResizeHandle extends BaseHandle {
  private final HeaderSelectionHandle resize;
  private float downX, downY;
  private boolean moved;

  public HeaderResizeHandle(HandleHost handleHost, GridViewHost viewHost) {
    super(handleHost, viewHost);
    resize = new HeaderSelectionHandle(viewHost);
  }

  private static short area(int x, int y, GridMetrics m) {
    boolean columns = y >= m.origin.y && y < m.origin.y + m.columnHeaderHeight;
    boolean rows = x >= m.origin.x && x < m.origin.x + m.rowHeaderWidth;
    if (columns && rows) return KeyClassifier.AREA_CORNER;
    return columns ? KeyClassifier.AREA_COLUMN_HEADER : rows ? KeyClassifier.AREA_ROW_HEADER : KeyClassifier.AREA_CELLS;
  }

  @Override
  protected int findHitPoint(MotionEvent event) {
    if (InputState.isBlocked() || (handleHost.getState() & HandleHost.STATE_EDITING) != 0) return NOT_TAKEN;
    GridMetrics m = viewHost.getMetrics();
    if (m == null || !m.showsHeaders()) return NOT_TAKEN;
    int x = (int) event.getX(), y = (int) event.getY();
    short a = area(x, y, m);
    if (a == KeyClassifier.AREA_CELLS || !resize.onTouchDown(a, x, y, m, viewHost.getScroll(), false)) return NOT_TAKEN;
    handleHost.grab(this);
    downX = event.getX();
    downY = event.getY();
    moved = false;
    return 0;
  }

  @Override
  protected int onTouchDown(MotionEvent event) { return 0; }

  @Override
  protected int onTouchMove(MotionEvent event) {
    moved |= Math.hypot(event.getX() - downX, event.getY() - downY) > android.view.ViewConfiguration.get(viewHost.getView().getContext()).getScaledTouchSlop();
    resize.dragTo((int) event.getX(), (int) event.getY());
    viewHost.getView().invalidate();
    return 0;
  }

  @Override
  protected int onTouchUp(MotionEvent event) {
    // A finger lifted where it went down is a tap: it selects the header's row or column, as a tap beside an edge does.
    if (!moved) {
      ((GridSurfaceView) viewHost.getView()).engine.selectAt((int) event.getX(), (int) event.getY());
      return super.onTouchUp(event);
    }
    resize.dragTo((int) event.getX(), (int) event.getY());
    GridMetrics m = viewHost.getMetrics();
    resize.applyFit((int) event.getX(), (int) event.getY(), m, viewHost.getScroll());
    ((GridSurfaceView) viewHost.getView()).refreshLayout();
    viewHost.getView().invalidate();
    return super.onTouchUp(event);
  }

  @Override
  public int draw(Canvas canvas, Paint paint) {
    GridMetrics m = viewHost.getMetrics();
    if (m == null) return NOT_TAKEN;
    resize.drawGuideLines(canvas, paint, m, viewHost.getScroll());
    resize.drawHandles(canvas, m);
    return 0;
  }
}
