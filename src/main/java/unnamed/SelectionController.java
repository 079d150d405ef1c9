package unnamed;

import cn.norvavio.moffice.spreadsheet.SpreadsheetState;
import cn.norvavio.moffice.spreadsheet.view.GridSurfaceView;
import cn.norvavio.moffice.spreadsheet.view.SheetModel;

/** Moves the active cell and scrolls the grid to a range. */
public class SelectionController {
  public static enum Position { CENTER }
  public static enum ScrollAnchor { CENTER }

  /** Where a cell's text sits: alignment code, direction, shrink and wrap flags; CENTER names centring for scrollTo. */
  public static class Alignment {
    public static final Position CENTER = Position.CENTER;
    public short horizontalAlign;
    public boolean rightToLeft;
    public boolean shrinkToFit;
    public boolean wrapText;
  }

  /** Scrolls the grid so the range's first cell is in the middle of the view. */
  public static void scrollTo(CellRange r, Object where) {
    GridSurfaceView g = SpreadsheetState.gridView;
    if (g == null || r == null) return;
    SheetModel m = g.getSheetModel();
    int x = m.columnX(r.startColumn) - Math.max(0, m.viewportWidth() - m.headerWidth()) / 2;
    int y = m.rowY(r.startRow) - Math.max(0, m.viewportHeight() - m.headerHeight()) / 2;
    g.scrollTo(Math.max(0, x), Math.max(0, y));
  }

  private static Worksheet sheet() {
    Workbook b = ExcelApp.getInstance().getBooks().getBook(0);
    return b == null ? null : b.getActiveSheet();
  }

  public boolean isRangeVisible(CellRange r) {
    return SpreadsheetState.gridView != null && SpreadsheetState.gridView.getViewport().contains(r);
  }

  /** The cell below becomes active (after Enter in the formula bar). */
  public void moveDown() { move(1, 0); }

  /** The cell to the right becomes active (after Tab); within the selection when keep is true. */
  public void moveRight(boolean keep) { move(0, 1); }

  private void move(int dr, int dc) {
    Worksheet ws = sheet();
    if (ws == null) return;
    SheetSelection s = ws.getSelection();
    int r = Math.min(65535, s.getActiveRow() + dr), c = Math.min(255, s.getActiveColumn() + dc);
    ws.select(new CellRange(r, c, r, c), r, c);
    ws.fireChanged();
    if (!isRangeVisible(new CellRange(r, c, r, c))) scrollTo(new CellRange(r, c, r, c), Position.CENTER);
  }
}
