package unnamed;

import android.view.View;

import cn.norvavio.moffice.spreadsheet.SpreadsheetLayoutManager;

/** The sheet tab strip as the load handler names it: SpreadsheetLayoutManager.tabsHost. */
public class SheetTabBar {
  public final TabBar tabBar = new TabBar();

  /** The add-sheet button of the strip. */
  public static class TabBar {
    public void setAddBtnListener(View.OnClickListener l) {
      if (SpreadsheetLayoutManager.tabsHost == null) return;
      SpreadsheetLayoutManager.tabsHost.tabsHost.setAddBtnListener(l);
      SpreadsheetLayoutManager.tabsHost.tabsHost.setAddButtonHidden(false);
    }
  }

  public int getTabCount() { return SpreadsheetLayoutManager.tabsHost == null ? 0 : SpreadsheetLayoutManager.tabsHost.getTabCount(); }
  public void show() { if (SpreadsheetLayoutManager.tabsHost != null) SpreadsheetLayoutManager.tabsHost.show(); }
  public void prepare() { if (SpreadsheetLayoutManager.tabsHost != null) SpreadsheetLayoutManager.tabsHost.reloadTabs(); }
  public void finishLoading() { if (SpreadsheetLayoutManager.tabsHost != null) SpreadsheetLayoutManager.tabsHost.setVisibility(View.VISIBLE); }
  public void setAuto(boolean auto) { if (SpreadsheetLayoutManager.tabsHost != null) SpreadsheetLayoutManager.tabsHost.setAuto(auto); }
}
