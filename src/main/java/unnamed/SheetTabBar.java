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
  public void show() { prepare(); }

  /** Puts the tabs in the strip again (hidden sheets' tabs stay out of sight). */
  public void prepare() {
    if (SpreadsheetLayoutManager.tabsHost == null) return;
    ((cn.norvavio.moffice.spreadsheet.control.tabhost.EvolutionTabsHost) SpreadsheetLayoutManager.tabsHost).refreshTabs();
    int i = SpreadsheetLayoutManager.tabsHost.tabsHost.getSelectedIndex();
    if (i < SpreadsheetLayoutManager.tabsHost.getTabCount()) SpreadsheetLayoutManager.tabsHost.setSelected(i);
  }
  public void finishLoading() { if (SpreadsheetLayoutManager.tabsHost != null) SpreadsheetLayoutManager.tabsHost.setVisibility(View.VISIBLE); }
  public void setAuto(boolean auto) { if (SpreadsheetLayoutManager.tabsHost != null) SpreadsheetLayoutManager.tabsHost.setAuto(auto); }
}
