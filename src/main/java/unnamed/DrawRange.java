package unnamed;

/** The rows and columns (inclusive) a layer draws in one pass. */
public final class DrawRange {
  public int startRow, startCol, endRow, endCol;

  public DrawRange(int startRow, int startCol, int endRow, int endCol) {
    this.startRow = startRow;
    this.startCol = startCol;
    this.endRow = endRow;
    this.endCol = endCol;
  }
}
