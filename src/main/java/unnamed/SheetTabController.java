package unnamed;

import cn.norvavio.moffice.spreadsheet.SpreadsheetLayoutManager;
import cn.norvavio.moffice.spreadsheet.baseframe.EvBaseEditorActivity;
import cn.norvavio.moffice.spreadsheet.control.tabhost.EvolutionTabsHost;

/**
 * The load handler's way to the sheet tabs: binds the opened workbook to the screen's tab bar
 * through SheetTabsController (switch, rename, insert, copy, delete, colour, hide, reorder) and
 * keeps the grid on the active sheet when the tabs change it.
 */
public class SheetTabController {
  private static SheetTabController instance;
  private Workbook book;
  private SheetRef ref;
  private SheetTabsController tabs;

  /** The grid follows the active sheet after a switch, insert, copy, delete, hide or move. */
  private final WorkbookListener gridFollower = new WorkbookListener() {
    @Override
    public void onActiveSheetChanged() { showActive(); }

    @Override
    public void onSheetsChanged() { showActive(); }
  };

  public static void bind(Workbook book, SheetTabBar bar) {
    if (instance == null) instance = new SheetTabController();
    instance.attach(book);
  }

  public static SheetTabController getInstance() {
    if (instance == null) instance = new SheetTabController();
    return instance;
  }

  public static void reset() {
    if (instance != null && instance.tabs != null) instance.tabs.onDestroy();
    instance = null;
  }

  private void attach(Workbook book) {
    this.book = book;
    if (tabs != null) tabs.onDestroy();
    tabs = null;
    ref = new SheetRef(book);
    ref.addListener(gridFollower);
  }

  /** Builds the tabs controller on the main thread, where the tab bar lives (bind runs on the loader's). */
  private void ensureTabs() {
    if (tabs != null || ref == null) return;
    EvolutionTabsHost host = (EvolutionTabsHost) SpreadsheetLayoutManager.tabsHost;
    if (host == null) return;
    TouchManager touch = host.getContext() instanceof EvBaseEditorActivity
        ? ((EvBaseEditorActivity) host.getContext()).touchManager : new TouchManager();
    tabs = new SheetTabsController(host, touch);
    tabs.sheetListener.onWorkbookAttached(ref);
  }

  /** The controller of the bound book's tabs (null before a book is bound). */
  public SheetTabsController getTabsController() { return tabs; }

  public void addAllTabs() {
    ensureTabs();
    if (tabs == null || book == null) return;
    tabs.loadTabs();
    tabs.refreshReadOnly(false);
  }

  /** Shows sheet index in the grid and marks its tab. */
  public void selectTab(int index) {
    if (book == null || index < 0 || index >= book.getSheetCount()) return;
    ensureTabs();
    if (tabs != null && tabs.tabsHost != null && tabs.tabsHost.getTabItems().size() != book.getSheetCount()) addAllTabs();
    if (index != book.getActiveSheetIndex()) ref.setActiveIndex(index);
    else showActive();
    if (SpreadsheetLayoutManager.tabsHost != null) SpreadsheetLayoutManager.tabsHost.setSelected(index);
  }

  private void showActive() {
    if (SpreadsheetLayoutManager.bookView != null) SpreadsheetLayoutManager.bookView.setSheet(book.getActiveSheetIndex(), book);
    // the screen's listeners follow the sheet shown, as on loading (the undo button stayed off after an edit on another sheet)
    book.getActiveSheet().addListener(SpreadsheetLayoutManager.sheetListener);
    book.getActiveSheet().addListener(cn.norvavio.moffice.spreadsheet.EditModeController.getInstance());
  }
}
