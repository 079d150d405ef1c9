package cn.norvavio.moffice.spreadsheet;

/** Redraws the grid after undo or redo changed the workbook. */
public class History {
  public void onUndo() { refresh(); }
  public void onRedo() { refresh(); }

  private static void refresh() {
    if (SpreadsheetLayoutManager.bookView != null && unnamed.ExcelApp.getInstance().getBooks().getBook(0) != null) {
      unnamed.Workbook b = unnamed.ExcelApp.getInstance().getBooks().getBook(0);
      SpreadsheetLayoutManager.bookView.setSheet(b.getActiveSheetIndex(), b);
    }
  }
}
