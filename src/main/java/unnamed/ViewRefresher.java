package unnamed;

import cn.norvavio.moffice.spreadsheet.SpreadsheetLayoutManager;

/**
 * Brings the grid and its panels up to date with the workbook; it also hears the formula bar: the
 * grid is brought up to date when a formula is loaded or typed there and when it is cleared.
 */
public class ViewRefresher implements cn.norvavio.moffice.spreadsheet.view.FormulaInputController.FormulaChangeListener {
  private static ViewRefresher instance;

  public static ViewRefresher getInstance() {
    if (instance == null) instance = new ViewRefresher();
    return instance;
  }

  public void refresh() {
    if (SpreadsheetLayoutManager.gridView != null) SpreadsheetLayoutManager.gridView.refreshLayout();
    if (SpreadsheetLayoutManager.sheetListener != null) SpreadsheetLayoutManager.sheetListener.refresh();
  }

  public void onFormulaChanged() { refresh(); }

  public void onFormulaCleared() { refresh(); }
}
