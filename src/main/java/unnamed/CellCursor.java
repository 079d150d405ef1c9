package unnamed;

/**
 * The view state of one sheet for the grid: top-left visible cell (the scroll origin, which the
 * painter sets as the view scrolls), frozen split and zoom as numerator/denominator (100/100 is
 * 100 %). It belongs to the sheet's SheetView; the active cell is the sheet's selection.
 */
public class CellCursor {
  SheetView sheetView;
  int zoomNum = 100, zoomDen = 100;
  int topRow, leftColumn;

  public SheetView getSheetView() { return sheetView; }
  public int row() { return topRow; }
  public int column() { return leftColumn; }
  public int topRow() { return sheetView == null ? topRow : Math.max(topRow, sheetView.frozenRows()); }
  public int leftColumn() { return sheetView == null ? leftColumn : Math.max(leftColumn, sheetView.frozenColumns()); }
  public boolean isFrozen() { return sheetView != null && sheetView.worksheet().isFrozen(); }
  public void setZoom(short num, short den) { zoomNum = num; zoomDen = den; }
  public int zoomNumerator() { return zoomNum; }
  public int zoomDenominator() { return zoomDen; }

  // --- keyboard navigation (GridNavigator): a cursor moved over the cells ---
  /** The cell the cursor stands on, and the far corner of the block it came from. */
  public int row, col, anchorRow, anchorCol;

  /** A cursor on the block's top-left cell, anchored at its bottom-right one. */
  public static CellCursor fromRange(CellRange2 range) {
    CellCursor c = new CellCursor();
    c.row = range.start.row;
    c.col = range.start.col;
    c.anchorRow = range.end.row;
    c.anchorCol = range.end.col;
    return c;
  }
}
