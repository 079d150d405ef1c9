package unnamed;

/** A cell address: zero-based row and column (col is the same column under its short name). */
public class CellPosition {
  public int row;
  public int column;
  public int col;

  public CellPosition() { }

  public CellPosition(int row, int column) { set(row, column); }

  public void set(int row, int column) { this.row = row; this.column = column; this.col = column; }

  public int row() { return row; }

  public int column() { return column; }
}
