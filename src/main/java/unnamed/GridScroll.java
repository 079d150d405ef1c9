package unnamed;

import android.graphics.Point;

/**
 * Between the grid view's points and unscrolled content points (the headers included): frozen
 * rows and columns do not scroll, shown from their first one (the band's offset, minScroll), the
 * others move by the view's scroll.
 */
public final class GridScroll {
  private final GridMetrics m;

  GridScroll(GridMetrics m) { this.m = m; }

  private int frozenRight() { return m.frozenColumnsLeft() + m.frozenColumnsWidth; }

  private int frozenBottom() { return m.frozenRowsTop() + m.frozenRowsHeight; }

  public int toContentX(int x) { return x < frozenRight() ? x + m.minScrollX : x + m.scrollX; }

  public int toContentY(int y) { return y < frozenBottom() ? y + m.minScrollY : y + m.scrollY; }

  public int toViewX(int x) { return x - m.minScrollX < frozenRight() ? x - m.minScrollX : x - m.scrollX; }

  public int toViewY(int y) { return y - m.minScrollY < frozenBottom() ? y - m.minScrollY : y - m.scrollY; }

  /** Row header width, column header height. */
  public Point getHeaderSize() { return new Point(m.rowHeaderWidth, m.columnHeaderHeight); }
}
