package unnamed;

import android.graphics.Point;
import android.graphics.Rect;

/** The grid's viewport at one moment, from its metrics: origin, size, the part of the sheet shown. */
public final class GridView {
  private final GridMetrics m;

  GridView(GridMetrics m) { this.m = m; }

  public static Point newPoint(int x, int y) { return new Point(x, y); }

  public Point origin() { return m.origin; }

  public Rect bounds() { return new Rect(0, 0, m.width, m.height); }

  /** The sheet's part shown, in unscrolled pixels. */
  public Rect visibleRect() { return new Rect(m.scrollX, m.scrollY, m.scrollX + m.width, m.scrollY + m.height); }

  /** A view point in unscrolled pixels. */
  public void mapPoint(int x, int y, Point out) { out.set(x + m.scrollX, y + m.scrollY); }

  public ViewContext.Snapshot snapshot() {
    Rect content = new Rect(m.headerWidth, m.headerHeight, m.width, m.height);
    CellPosition topLeft = new CellPosition(m.yToRow(m.scrollY + m.columnHeaderHeight), m.xToCol(m.scrollX + m.rowHeaderWidth));
    return new ViewContext.Snapshot(content, topLeft, new Point(m.origin));
  }
}
