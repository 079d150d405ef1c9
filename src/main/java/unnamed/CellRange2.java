package unnamed;

/** A block of cells by its top-left and bottom-right cells (inclusive). */
public final class CellRange2 {
  public final CellPosition topLeft;
  public final CellPosition bottomRight;

  public CellRange2(int firstRow, int firstColumn, int lastRow, int lastColumn) {
    topLeft = new CellPosition(firstRow, firstColumn);
    bottomRight = new CellPosition(lastRow, lastColumn);
  }
}
