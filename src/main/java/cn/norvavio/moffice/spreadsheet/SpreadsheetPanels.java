package cn.norvavio.moffice.spreadsheet;

/** The spreadsheet screen's panels as 002's print pages see them: refresh redraws the grid under them. */
public final class SpreadsheetPanels {
  public static final SpreadsheetPanels instance = new SpreadsheetPanels();

  private SpreadsheetPanels() { }

  public void refresh() {
    if (SpreadsheetLayoutManager.gridView != null) SpreadsheetLayoutManager.gridView.invalidate();
  }
}
