package unnamed;

/**
 * A block of cells by its top-left and bottom-right cells (inclusive); start/first and end/last
 * are the same corners.
 */
public final class CellRange2 {
  public final CellPosition topLeft;
  public final CellPosition bottomRight;
  public final CellPosition start, first, end, last;

  public CellRange2(int firstRow, int firstColumn, int lastRow, int lastColumn) {
    topLeft = start = first = new CellPosition(firstRow, firstColumn);
    bottomRight = end = last = new CellPosition(lastRow, lastColumn);
  }

  public CellRange2() { this(0, 0, 0, 0); }

  /** Moves the block's corners (GridNavigator's selection). */
  public void set(int firstRow, int firstColumn, int lastRow, int lastColumn) {
    topLeft.set(firstRow, firstColumn);
    bottomRight.set(lastRow, lastColumn);
  }

  public CellRange2(CellRange2 other) { this(other.topLeft.row, other.topLeft.column, other.bottomRight.row, other.bottomRight.column); }

  public boolean contains(int row, int column) { return containsRow(row) && containsColumn(column); }

  /** The other block lies wholly inside this one. */
  public boolean contains(CellRange2 other) { return contains(other.topLeft.row, other.topLeft.column) && contains(other.bottomRight.row, other.bottomRight.column); }

  public boolean containsRow(int row) { return row >= topLeft.row && row <= bottomRight.row; }

  public boolean containsColumn(int column) { return column >= topLeft.column && column <= bottomRight.column; }

  public int width() { return bottomRight.column - topLeft.column + 1; }

  public int height() { return bottomRight.row - topLeft.row + 1; }
}
