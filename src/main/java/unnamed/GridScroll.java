package unnamed;

import android.graphics.Point;

/**
 * Between the grid view's points and unscrolled content points (the headers included): frozen
 * rows and columns do not scroll, the others move by the view's scroll.
 */
public final class GridScroll {
  private final GridMetrics m;

  GridScroll(GridMetrics m) { this.m = m; }

  private int frozenRight() { return m.frozenColumnsLeft() + m.frozenColumnsWidth; }

  private int frozenBottom() { return m.frozenRowsTop() + m.frozenRowsHeight; }

  public int toContentX(int x) { return x < frozenRight() ? x : x + m.scrollX; }

  public int toContentY(int y) { return y < frozenBottom() ? y : y + m.scrollY; }

  public int toViewX(int x) { return x < frozenRight() ? x : x - m.scrollX; }

  public int toViewY(int y) { return y < frozenBottom() ? y : y - m.scrollY; }

  /** Row header width, column header height. */
  public Point getHeaderSize() { return new Point(m.rowHeaderWidth, m.columnHeaderHeight); }
}
