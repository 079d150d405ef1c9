/*
 * An unchanging rectangle of cells whose first and last rows and columns both count as inside.
 */
package unnamed;

/** The cells (inclusive) of the grid pane being drawn. */
public final class VisibleRange {
  public final int firstRow, firstColumn, lastRow, lastColumn;

  public VisibleRange(int firstRow, int firstColumn, int lastRow, int lastColumn) {
    this.firstRow = firstRow;
    this.firstColumn = firstColumn;
    this.lastRow = lastRow;
    this.lastColumn = lastColumn;
  }

  /**
   * With rows 2 to 5, row 5 is inside and row 6 is not; a first above the last contains nothing.
   */
  public boolean contains(int row, int column) {
    return row >= firstRow && row <= lastRow && column >= firstColumn && column <= lastColumn;
  }
}
