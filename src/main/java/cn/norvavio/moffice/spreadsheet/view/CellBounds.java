package cn.norvavio.moffice.spreadsheet.view;

/** The cells (first/last row and column) of a visible area of the grid. */
public class CellBounds {
  public int startRow;
  public int startColumn;
  public int endRow;
  public int endColumn;

  public CellBounds() { }

  public CellBounds(CellBounds other) {
    startRow = other.startRow; startColumn = other.startColumn; endRow = other.endRow; endColumn = other.endColumn;
  }
}
