package unnamed;

/**
 * A rectangular block of cells. The callers read it two ways: as the four int bounds
 * (startRow, startColumn, endRow, endColumn) and as corner positions (first/start = top left,
 * last/end = bottom right); every method here keeps both in step.
 */
public class CellRange implements FilterRange {
  public int startRow;
  public int startColumn;
  public int endRow;
  public int endColumn;
  public final CellPosition first = new CellPosition();
  public final CellPosition last = new CellPosition();
  public final CellPosition start = first;
  public final CellPosition end = last;
  public final CellPosition topLeft = first;
  public final CellPosition bottomRight = last;

  public CellRange() { }

  public CellRange(int startRow, int startColumn, int endRow, int endColumn) {
    set(startRow, startColumn, endRow, endColumn);
  }

  public CellRange(CellRange other) { set(other); }

  public static CellRange create(int startRow, int startColumn, int endRow, int endColumn) {
    return new CellRange(startRow, startColumn, endRow, endColumn);
  }

  public void set(int r1, int c1, int r2, int c2) {
    startRow = Math.min(r1, r2); endRow = Math.max(r1, r2);
    startColumn = Math.min(c1, c2); endColumn = Math.max(c1, c2);
    first.set(startRow, startColumn);
    last.set(endRow, endColumn);
  }

  public void set(CellRange other) { set(other.startRow, other.startColumn, other.endRow, other.endColumn); }

  /** The top-left cell, where a selection made from the range puts its cursor. */
  public final CellPosition anchor = first;

  public void copyFrom(CellRange other) { set(other); }

  /** Grows to cover the other range too. */
  public void extendTo(CellRange other) { union(other); }

  /** Brings the int bounds and the corner positions together after a caller changed the fields. */
  public CellRange normalize() {
    set(startRow, startColumn, endRow, endColumn);
    return this;
  }

  public int width() { return endColumn - startColumn + 1; }

  /** A range inside the sheet's 65536 x 256 cells. */
  public boolean isValid() { return startRow >= 0 && startColumn >= 0 && endRow < 65536 && endColumn < 256 && startRow <= endRow && startColumn <= endColumn; }

  // as a filter's range: the header row over the data
  public int getColumnCount() { return width(); }
  public int getFirstColumn() { return startColumn; }
  public int getHeaderRow() { return startRow; }

  public int height() { return endRow - startRow + 1; }

  public boolean contains(int row, int column) {
    return row >= startRow && row <= endRow && column >= startColumn && column <= endColumn;
  }

  public CellRange intersect(CellRange other) {
    int r1 = Math.max(startRow, other.startRow), r2 = Math.min(endRow, other.endRow);
    int c1 = Math.max(startColumn, other.startColumn), c2 = Math.min(endColumn, other.endColumn);
    if (r1 > r2 || c1 > c2) return null;
    return new CellRange(r1, c1, r2, c2);
  }

  public void union(CellRange other) {
    set(Math.min(startRow, other.startRow), Math.min(startColumn, other.startColumn),
        Math.max(endRow, other.endRow), Math.max(endColumn, other.endColumn));
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof CellRange)) return false;
    CellRange r = (CellRange) o;
    return r.startRow == startRow && r.startColumn == startColumn && r.endRow == endRow && r.endColumn == endColumn;
  }

  @Override
  public int hashCode() { return ((startRow * 31 + startColumn) * 31 + endRow) * 31 + endColumn; }

  @Override
  public String toString() {
    return Refs.cellName(startRow, startColumn) + (width() * height() > 1 ? ":" + Refs.cellName(endRow, endColumn) : "");
  }
}
