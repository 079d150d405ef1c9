package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;

import java.util.List;

/**
 * Shades the pane's cells that share a row or a column with the selection (a reading aid),
 * leaving out the rectangles given (filled cells, which keep their own colour).
 */
public final class HighlightDrawer {
  private HighlightDrawer() { }

  public static void draw(Canvas canvas, Paint paint, CellSelection pane, GridMetrics metrics, List<Rect> keep) {
    CellRange s = metrics.sheetHost.getVisibleRange();
    canvas.save();
    if (keep != null) for (Rect r : keep) canvas.clipRect(r, Region.Op.DIFFERENCE);
    paint.reset();
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(0x22FFC000);
    int left = metrics.columnX(pane.left), right = metrics.columnX(pane.right + 1);
    int top = metrics.rowY(pane.top), bottom = metrics.rowY(pane.bottom + 1);
    int selTop = metrics.rowY(s.startRow), selBottom = metrics.rowY(s.endRow + 1);
    int selLeft = metrics.columnX(s.startColumn), selRight = metrics.columnX(s.endColumn + 1);
    // the selection's rows left and right of it, its columns above and below it
    canvas.drawRect(left, selTop, selLeft, selBottom, paint);
    canvas.drawRect(selRight, selTop, right, selBottom, paint);
    canvas.drawRect(selLeft, top, selRight, selTop, paint);
    canvas.drawRect(selLeft, selBottom, selRight, bottom, paint);
    canvas.restore();
    paint.reset();
  }
}
