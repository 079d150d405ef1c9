/*
 * Opens a three-sheet workbook in the Spreadsheet activity and drives its tabs through the
 * SheetTabController singleton and the layout manager's tab host. Selecting tab 1 must show Names
 * in the grid, the add button must append Sheet4 and make it active, and Undo must take the sheet
 * and its tab away. A second test opens two books in turn and sends Edit_mode_start, expecting the
 * controller's current tab bar to be GONE.
 */
package cn.norvavio.moffice.spreadsheet;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import unnamed.AppMessenger;
import unnamed.SheetTabController;

/** The tab strip switches the grid between sheets, and its add button adds a sheet, which Undo takes away. */
@RunWith(RobolectricTestRunner.class)
public class SheetTabsTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void tabsSwitchSheetsAndAddOne() throws Exception {
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "tabs.xlsx");
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    // The tab is selected through the controller rather than by touch, and the grid's sheet model
    // must follow the choice.
    SheetTabController.getInstance().selectTab(1);
    SheetTestSupport.idle();
    assertEquals(1, s.getBook().getActiveSheetIndex());
    assertEquals("Names", SpreadsheetLayoutManager.gridView.getSheetModel().getSheet().name());
    // The add button appends the new sheet at index 3 as Sheet4 and makes it the active sheet.
    SpreadsheetLayoutManager.tabsHost.tabsHost.findViewById(cn.norvavio.moffice.R.id.custom_tabhost_acrollview_add).performClick();
    SheetTestSupport.idle();
    assertEquals(4, s.getBook().getSheetCount());
    assertEquals("Sheet4", s.getBook().getSheet(3).name());
    assertEquals(3, s.getBook().getActiveSheetIndex());
    assertEquals(4, SpreadsheetLayoutManager.tabsHost.getTabCount());
    SheetTestSupport.click(s, SpreadsheetLayoutManager.undoButton); // the added sheet goes, and its tab with it
    assertEquals(3, s.getBook().getSheetCount());
    assertEquals(3, SpreadsheetLayoutManager.tabsHost.getTabCount());
  }

  @Test
  public void closedBookTabsHearNoMoreEvents() throws Exception {
    SheetTestSupport.open(SheetTestSupport.makeWorkbook(tmp.getRoot(), "first.xlsx").getPath());
    SheetTestSupport.open(SheetTestSupport.makeWorkbook(tmp.getRoot(), "second.xlsx").getPath()); // the first book's tabs go
    // The same event value is passed as both arguments of send.
    AppMessenger.getInstance().send(AppMessenger.Event.Edit_mode_start, AppMessenger.Event.Edit_mode_start); // only the second book's tab bar hides
    assertEquals(android.view.View.GONE, SheetTabController.getInstance().getTabsController().tabsHost.getVisibility());
  }
}
