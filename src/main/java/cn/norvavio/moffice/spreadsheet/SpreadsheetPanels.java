package cn.norvavio.moffice.spreadsheet;

/** The spreadsheet screen's panels as 002's print pages see them: refresh redraws the grid under them. */
public final class SpreadsheetPanels {
  /** The window a print page was last shown in (its quick print and share buttons click the screen's own). */
  public static android.view.View rootView;

  public static final SpreadsheetPanels instance = new SpreadsheetPanels();

  private SpreadsheetPanels() { }

  public void refresh() {
    if (SpreadsheetLayoutManager.gridView != null) SpreadsheetLayoutManager.gridView.invalidate();
  }
}
