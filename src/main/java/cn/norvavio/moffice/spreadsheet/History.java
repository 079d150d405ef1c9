package cn.norvavio.moffice.spreadsheet;

/**
 * Redraws the grid after undo or redo changed the workbook; the restored sheets get the screen's listeners again
 * and the undo and redo buttons follow what is left to undo and redo.
 */
public class History {
  public void onUndo() { refresh(); }
  public void onRedo() { refresh(); }

  private static void refresh() {
    if (SpreadsheetLayoutManager.bookView != null && unnamed.ExcelApp.getInstance().getBooks().getBook(0) != null) {
      unnamed.Workbook b = unnamed.ExcelApp.getInstance().getBooks().getBook(0);
      SpreadsheetLayoutManager.bookView.setSheet(b.getActiveSheetIndex(), b);
      b.getActiveSheet().addListener(SpreadsheetLayoutManager.sheetListener);
      b.getActiveSheet().addListener(EditModeController.getInstance());
      unnamed.SheetTabController.getInstance().addAllTabs();
    }
    EditModeController.getInstance().refresh();
  }
}
