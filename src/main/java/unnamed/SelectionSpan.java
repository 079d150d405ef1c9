package unnamed;

/** A run of cells along one row: the header cells of a sheet's auto filter (count 0: none). */
public final class SelectionSpan {
  private final int startRow, startCol, count;

  public SelectionSpan(int startRow, int startCol, int count) {
    this.startRow = startRow;
    this.startCol = startCol;
    this.count = count;
  }

  public int getStartRow() { return startRow; }

  public int getStartCol() { return startCol; }

  public int getCount() { return count; }
}
