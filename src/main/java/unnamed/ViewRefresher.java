package unnamed;

import cn.norvavio.moffice.spreadsheet.SpreadsheetLayoutManager;

/** Brings the grid and its panels up to date with the workbook. */
public class ViewRefresher {
  private static ViewRefresher instance;

  public static ViewRefresher getInstance() {
    if (instance == null) instance = new ViewRefresher();
    return instance;
  }

  public void refresh() {
    if (SpreadsheetLayoutManager.gridView != null) SpreadsheetLayoutManager.gridView.refreshLayout();
    if (SpreadsheetLayoutManager.sheetListener != null) SpreadsheetLayoutManager.sheetListener.refresh();
  }
}
