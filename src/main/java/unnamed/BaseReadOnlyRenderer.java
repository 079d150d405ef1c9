package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The selection of a grid that takes no edits: a plain frame, no handles, the active cell's
 * border and, the input being blocked, the rows and columns of the selection highlighted.
 * mode and flags say which touches the grid still takes (0: none).
 */
public abstract class BaseReadOnlyRenderer extends BaseRenderer {
  protected final int mode, flags;

  protected BaseReadOnlyRenderer(int mode, int flags, RendererHost host, GridViewHost viewHost) {
    super((HandleHost) host, viewHost);
    this.mode = mode;
    this.flags = flags;
  }

  @Override
  public int drawSelection(Canvas canvas, Paint paint, GridMetrics metrics, CellSelection selection) {
    CellRange r = metrics.sheetHost.getVisibleRange();
    paint.reset();
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(2);
    paint.setColor(0xFF707070);
    canvas.drawRect(metrics.columnX(r.startColumn), metrics.rowY(r.startRow), metrics.columnX(r.endColumn + 1), metrics.rowY(r.endRow + 1), paint);
    ActiveCellBorderDrawer.drawActiveCellBorder(metrics, selection, canvas, paint);
    if (isInputBlocked() && !HeaderStyleUtil.isHeaderRow(r) && !HeaderStyleUtil.isHeaderColumn(r)) HighlightDrawer.draw(canvas, paint, selection, metrics, null);
    return 0;
  }
}
