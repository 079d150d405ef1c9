package unnamed;

/** A cell marked in its corner: one that holds a comment. */
public final class CellMarker {
  private final int row, column;

  CellMarker(int row, int column) {
    this.row = row;
    this.column = column;
  }

  public int getRow() { return row; }

  public int getColumn() { return column; }
}
