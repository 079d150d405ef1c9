package unnamed;

/** Where a find stopped: a cell, or the end of the sheet (isEnd). */
public class CellMatch {
  private final int row;
  private final int col;
  private final boolean end;

  public CellMatch(int row, int col, boolean end) { this.row = row; this.col = col; this.end = end; }

  public int getRow() { return row; }
  public int getCol() { return col; }
  public boolean isEnd() { return end; }
}
