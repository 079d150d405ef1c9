package unnamed;

import android.view.View;
import android.widget.LinearLayout;

import cn.norvavio.moffice.spreadsheet.SpreadsheetLayoutManager;
import cn.norvavio.moffice.spreadsheet.ui.tabhost.EvolutionTabsHost;
import cn.norvavio.moffice.spreadsheet.ui.tabhost.TabButton;
import cn.norvavio.moffice.spreadsheet.ui.tabhost.TabsHost;

/**
 * Builds the sheet tabs of the bound workbook in the screen's tab host (one TabButton a sheet)
 * and switches the grid to a sheet when its tab is tapped.
 */
public class SheetTabController {
  private static SheetTabController instance;
  private Workbook book;

  public static void bind(Workbook book, SheetTabBar bar) {
    if (instance == null) instance = new SheetTabController();
    instance.book = book;
  }

  public static SheetTabController getInstance() {
    if (instance == null) instance = new SheetTabController();
    return instance;
  }

  public static void reset() { instance = null; }

  public void addAllTabs() {
    EvolutionTabsHost host = SpreadsheetLayoutManager.tabsHost;
    if (host == null || book == null) return;
    host.clearTabList();
    for (int i = 0; i < book.getSheetCount(); i++) {
      final int index = i;
      TabButton tab = new TabButton(host.getContext(), book.getSheet(i).name());
      tab.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
      tab.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) { selectTab(index); }
      });
      host.setData(new TabsHost.TabEntry(tab, i == book.getActiveSheetIndex()));
    }
    host.reloadTabs();
  }

  /** Shows sheet index in the grid and marks its tab. */
  public void selectTab(int index) {
    if (book == null || index < 0 || index >= book.getSheetCount()) return;
    if (SpreadsheetLayoutManager.tabsHost != null && SpreadsheetLayoutManager.tabsHost.getTabCount() != book.getSheetCount()) addAllTabs();
    if (SpreadsheetLayoutManager.bookView != null) SpreadsheetLayoutManager.bookView.setSheet(index, book);
    if (SpreadsheetLayoutManager.tabsHost != null) SpreadsheetLayoutManager.tabsHost.setSelected(index);
  }
}
