package unnamed;

import android.content.Context;

import cn.norvavio.moffice.spreadsheet.SpreadsheetLayoutManager;
import cn.norvavio.moffice.spreadsheet.SpreadsheetState;

/**
 * The document view the load handler talks to: it puts a sheet of a workbook on the screen's
 * grid (SpreadsheetLayoutManager.gridView) through the workbook's sheet views.
 */
public class BookView {
  private int displayMode;

  public Context getContext() { return SpreadsheetLayoutManager.gridView.getContext(); }

  /** 0 normal view, 1 page-break view. */
  public int getDisplayMode() { return displayMode; }

  public void setDisplayMode(int mode) { displayMode = mode; }

  public void setSheet(int index, Workbook book) {
    SpreadsheetState.pullDownPanel = SpreadsheetLayoutManager.backBoardView;
    book.selectSheet(index);
    SpreadsheetLayoutManager.gridView.setSheet(index, SpreadsheetApp.getInstance().getCollections().of(book));
    SpreadsheetLayoutManager.gridView.invalidate();
    SheetProtectHandler.showStatus(book.getActiveSheet().getProtection());
  }
}
