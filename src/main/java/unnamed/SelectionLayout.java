package unnamed;

import android.graphics.Point;

/** Where the selection's frame and handles go on the view. */
public final class SelectionLayout {
  private static final Point OFF = new Point(Integer.MIN_VALUE, Integer.MIN_VALUE);

  private SelectionLayout() { }

  /** The handles: top-left and bottom-right corners of the selection (off screen when hidden by the headers). */
  public static void computePoints(CellRange r, CoordinateMapper mapper, GridMetrics m, Point start, Point end) {
    start.set(mapper.toGridX(m.columnX(r.startColumn)), mapper.toGridY(m.rowY(r.startRow)));
    end.set(mapper.toGridX(m.columnX(r.endColumn + 1)), mapper.toGridY(m.rowY(r.endRow + 1)));
    if (start.x < m.rowHeaderWidth || start.y < m.columnHeaderHeight) start.set(OFF.x, OFF.y);
    if (end.x < m.rowHeaderWidth || end.y < m.columnHeaderHeight) end.set(OFF.x, OFF.y);
  }

  public static boolean isOnScreen(Point p) { return p.x != OFF.x; }

  /** The frame: outer around the selected cells, inner one pixel inside it. */
  public static void computeRects(GridMetrics m, CellRange r, BorderCache.Rects rects) {
    rects.outer.set(m.columnX(r.startColumn), m.rowY(r.startRow), m.columnX(r.endColumn + 1), m.rowY(r.endRow + 1));
    rects.inner.set(rects.outer);
    if (rects.inner.width() > 2 && rects.inner.height() > 2) rects.inner.inset(1, 1); else rects.inner.setEmpty();
  }
}
