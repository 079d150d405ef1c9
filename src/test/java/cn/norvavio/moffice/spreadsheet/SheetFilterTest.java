/*
 * Turns the auto filter on through the filter button and hides rows in two ways. Some tests call
 * the AutoFilter API directly, and others tap B1's filter arrow on the grid, then work the column
 * menu and the custom filter dialog. Hidden rows are checked as zero-height POI rows, either in
 * the app's sheet or in the file saved and reopened. In the generated sheet the tests rely on, B2
 * to B5 are values with B2 at 10 and B3 at 20, and A4 holds "fig". The helpers at the end open
 * B1's menu by polling for the popup, and build a copy of the workbook with B3 blank.
 */
package cn.norvavio.moffice.spreadsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import unnamed.AutoFilter;
import unnamed.CellRange;
import unnamed.Worksheet;

/** The filter button turns the auto filter on; conditions and top 10 hide rows; off shows them. */
@RunWith(RobolectricTestRunner.class)
public class SheetFilterTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  /** Save is bought (pay_s), and no filter menu of an earlier test's screen is left open. */
  @org.junit.Before
  public void paidAndNoMenu() {
    org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("pay", 0).edit().putBoolean("purchased_pay_s", true).commit();
    // onDestroy is static, so it clears menu state that a screen from an earlier test left behind.
    cn.norvavio.moffice.spreadsheet.ui.filter.FilterController.onDestroy();
  }

  @Test
  public void autoFilterHidesAndShowsRows() throws Exception {
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "filter.xlsx");
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    Worksheet ws = s.getBook().getActiveSheet();
    // CellRange gives rows 0 to 4 and columns 0 to 1, so the filter covers A1:B5 with the active
    // cell at A1.
    ws.select(new CellRange(0, 0, 4, 1), 0, 0);
    SheetTestSupport.click(s, SpreadsheetLayoutManager.filterButton);
    assertTrue(ws.getEditor().hasAutoFilter());
    AutoFilter af = ws.getTable().getAutoFilter();
    // Column 1 is B: only values above 15 and below 35 stay, so B2 at 10 hides row index 1, and
    // row index 4 hides as well.
    af.applyCustomFilter(1, AutoFilter.Operator.GREATER, "15", AutoFilter.Conjunction.AND, AutoFilter.Operator.LESS, "35");
    // POI rows are 0-based, so row 1 here is sheet row 2.
    assertTrue(ws.getPoiSheet().getRow(1).getZeroHeight());
    assertFalse(ws.getPoiSheet().getRow(2).getZeroHeight());
    assertFalse(ws.getPoiSheet().getRow(3).getZeroHeight());
    assertTrue(ws.getPoiSheet().getRow(4).getZeroHeight());
    // Top 10 with one item keeps only B's largest value, in row index 4, and hides row index 3,
    // which the range filter had kept.
    af.applyTop10(1, AutoFilter.Top10Type.TOP_10_ITEM, 1);
    assertFalse(ws.getPoiSheet().getRow(4).getZeroHeight());
    assertTrue(ws.getPoiSheet().getRow(3).getZeroHeight());
    // Column A has four entries, one for each of its data rows 1 to 4.
    assertEquals(4, af.getColumnValues(0).length);
    af.clearFilter(1);
    // After B is cleared, every value in A is unchecked and then only "fig" is checked, so row
    // index 3 shows and row index 2 hides.
    af.selectAll(false, 0);
    af.filterByValue(0, "fig");
    assertFalse(ws.getPoiSheet().getRow(3).getZeroHeight());
    assertTrue(ws.getPoiSheet().getRow(2).getZeroHeight());
    // A second click turns the filter off, which removes it and shows every row again.
    SheetTestSupport.click(s, SpreadsheetLayoutManager.filterButton);
    assertFalse(ws.getEditor().hasAutoFilter());
    assertFalse(ws.getPoiSheet().getRow(1).getZeroHeight());
  }

  /** Taps the spinner and, in its list, the shown row with the text. */
  private static void pick(android.app.Dialog d, int id, String text) {
    // Fails at once unless the spinner is shown and laid out, because a hidden spinner would open
    // no usable list.
    android.widget.Spinner sp = (android.widget.Spinner) d.findViewById(id);
    assertTrue(sp.isShown() && sp.getWidth() > 0);
    sp.performClick();
    SheetTestSupport.idle();
    // The drop-down is read as the latest popup window, so the spinner has to open as a popup and
    // not as a dialog.
    android.widget.ListView l = (android.widget.ListView) org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    for (int i = 0; i < l.getChildCount(); i++) {
      android.view.View row = l.getChildAt(i);
      if (row.isShown() && row.getHeight() > 0 && ((android.widget.TextView) row).getText().toString().equals(text)) l.performItemClick(row, l.getPositionForView(row), 0);
    }
    SheetTestSupport.idle();
    // When no row matched, the selection stays as it was and this assert fails.
    assertEquals(text, sp.getSelectedItem().toString());
  }

  @Test
  public void customFilterFromTheColumnMenuHidesRowsInTheSavedFile() throws Exception {
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "custom.xlsx");
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    android.widget.PopupWindow menu = openColumnBMenu(s);
    SheetTestSupport.click(s, menu.getContentView().findViewById(cn.norvavio.moffice.R.id.ss_filter_custom_button));
    android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
    // The first condition's operator starts at "equals".
    assertEquals("equals", ((android.widget.Spinner) d.findViewById(cn.norvavio.moffice.R.id.et_column_spinner)).getSelectedItem().toString());
    pick(d, cn.norvavio.moffice.R.id.et_column_spinner, "is greater than");
    pick(d, cn.norvavio.moffice.R.id.et_key_spinner, "10");
    // Switching from Or to And animates inside the scroll view.
    SheetTestSupport.click(s, d.findViewById(cn.norvavio.moffice.R.id.et_scroll_button)); // Or -> And
    android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(400, 400, android.graphics.Bitmap.Config.ARGB_8888);
    // Twenty rounds of sleep, idle and draw let the Or-to-And scroll run on to its end.
    for (int i = 0; i < 20; i++) { Thread.sleep(20); SheetTestSupport.idle(); d.getWindow().getDecorView().draw(new android.graphics.Canvas(b)); }
    // The scroll view's second inner child is And's label; the assert that follows checks its left
    // edge matches the scroll view's, meaning And is the one in view.
    android.view.View shown = ((android.view.ViewGroup) ((android.view.ViewGroup) d.findViewById(cn.norvavio.moffice.R.id.et_scroll_view)).getChildAt(0)).getChildAt(1);
    int[] at = new int[2], box = new int[2];
    shown.getLocationOnScreen(at);
    d.findViewById(cn.norvavio.moffice.R.id.et_scroll_view).getLocationOnScreen(box);
    assertEquals("And shows", box[0], at[0]);
    pick(d, cn.norvavio.moffice.R.id.et_order_spinner, "is less than");
    pick(d, cn.norvavio.moffice.R.id.et_second_order_spinner, "40");
    // OK applies "greater than 10 And less than 40"; workDone lets the filter work finish before
    // saving.
    SheetTestSupport.click(s, d.findViewById(cn.norvavio.moffice.R.id.et_ok_button));
    SheetTestSupport.workDone();
    SheetTestSupport.click(s, SpreadsheetLayoutManager.saveButton);
    try (org.apache.poi.ss.usermodel.Workbook back = org.apache.poi.ss.usermodel.WorkbookFactory.create(f)) {
      org.apache.poi.ss.usermodel.Sheet sh = back.getSheetAt(0);
      // B2 at 10 is not greater than 10 and hides, B3 and B4 stay, and B5 hides, so it must hold
      // 40 or more.
      assertTrue(sh.getRow(1).getZeroHeight());
      assertFalse(sh.getRow(2).getZeroHeight());
      assertFalse(sh.getRow(3).getZeroHeight());
      assertTrue(sh.getRow(4).getZeroHeight());
    }
  }

  @Test
  @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
  public void notBlankFromTheMenuOfAColumnWithABlankHidesItsRowInTheSavedFile() throws Exception {
    File f = withBlankB3("blank.xlsx");
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    android.widget.PopupWindow menu = openColumnBMenu(s);
    SheetTestSupport.click(s, menu.getContentView().findViewById(cn.norvavio.moffice.R.id.ss_filter_not_equal_blank_button));
    SheetTestSupport.workDone();
    SheetTestSupport.click(s, SpreadsheetLayoutManager.saveButton);
    try (org.apache.poi.ss.usermodel.Workbook back = org.apache.poi.ss.usermodel.WorkbookFactory.create(f)) {
      org.apache.poi.ss.usermodel.Sheet sh = back.getSheetAt(0);
      // "Not blank" hides only row index 2, the row whose B cell was removed.
      assertTrue(sh.getRow(2).getZeroHeight());
      assertFalse(sh.getRow(1).getZeroHeight() || sh.getRow(3).getZeroHeight() || sh.getRow(4).getZeroHeight());
    }
  }

  @Test
  @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
  public void deselectAllThenSelectAllFromTheColumnMenuHideAndShowTheRows() throws Exception {
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "all.xlsx");
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    // A CopyOnWriteArrayList lets a crash on another thread be added while the test thread reads
    // the list.
    java.util.List<Throwable> crashes = new java.util.concurrent.CopyOnWriteArrayList<>();
    Thread.UncaughtExceptionHandler app = Thread.getDefaultUncaughtExceptionHandler();
    // The saved handler is put back before the final assert, so later tests keep the app's own
    // handler.
    Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e)); // the app's handler would end the process
    SheetTestSupport.tap(openColumnBMenu(s).getContentView().findViewById(cn.norvavio.moffice.R.id.ss_filter_deselect_button));
    SheetTestSupport.workDone();
    SheetTestSupport.click(s, SpreadsheetLayoutManager.saveButton);
    try (org.apache.poi.ss.usermodel.Workbook back = org.apache.poi.ss.usermodel.WorkbookFactory.create(f)) {
      // Deselect all hides every data row, indexes 1 to 4, in the saved file.
      for (int r = 1; r <= 4; r++) assertTrue(back.getSheetAt(0).getRow(r).getZeroHeight());
    }
    // Only the arrow is tapped again: a click on the filter button would turn the filter off.
    SheetTestSupport.tap(tapColumnBArrow().getContentView().findViewById(cn.norvavio.moffice.R.id.ss_filter_select_button));
    SheetTestSupport.workDone();
    assertFalse(s.getBook().getActiveSheet().getPoiSheet().getRow(2).getZeroHeight());
    Thread.setDefaultUncaughtExceptionHandler(app);
    // Comparing the list's text with "[]" puts any caught exception into the failure message.
    assertEquals("[]", crashes.toString());
  }

  @Test
  @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
  public void filterTurnedOffLeavesNoFilterInTheSavedXls() throws Exception {
    // In .xls the filter lives in a built-in name record and drop-down shapes, and the asserts
    // below check that both are gone.
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "off.xls");
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    SheetTestSupport.tap(openColumnBMenu(s).getContentView().findViewById(cn.norvavio.moffice.R.id.ss_filter_not_equal_blank_button));
    SheetTestSupport.workDone();
    SheetTestSupport.press(s, SpreadsheetLayoutManager.filterButton); // off
    assertFalse(s.getBook().getActiveSheet().getEditor().hasAutoFilter());
    SheetTestSupport.press(s, SpreadsheetLayoutManager.saveButton);
    try (org.apache.poi.hssf.usermodel.HSSFWorkbook back = new org.apache.poi.hssf.usermodel.HSSFWorkbook(new java.io.FileInputStream(f))) {
      // POI counts sheet numbers from 1 in this lookup, so 1 asks for the first sheet's
      // filter-database name.
      assertEquals("no _FilterDatabase", null, back.getInternalWorkbook().getSpecificBuiltinRecord(org.apache.poi.hssf.record.NameRecord.BUILTIN_FILTER_DB, 1));
      // A sheet with no drawing patriarch counts as zero shapes.
      assertEquals("no drop-downs", 0, back.getSheetAt(0).getDrawingPatriarch() == null ? 0 : back.getSheetAt(0).getDrawingPatriarch().getChildren().size());
    }
  }

  @Test
  @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
  public void xlsSavedWithAFilterReopensFiltered() throws Exception {
    File f = withBlankB3("kept.xls");
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    SheetTestSupport.tap(openColumnBMenu(s).getContentView().findViewById(cn.norvavio.moffice.R.id.ss_filter_not_equal_blank_button));
    SheetTestSupport.workDone();
    SheetTestSupport.press(s, SpreadsheetLayoutManager.saveButton);
    // Reopening the saved file builds a new screen, and the static views now belong to it.
    s = SheetTestSupport.open(f.getPath()).get();
    assertTrue("filter on", s.getBook().getActiveSheet().getEditor().hasAutoFilter());
    cn.norvavio.moffice.spreadsheet.view.SheetModel m = SpreadsheetLayoutManager.gridView.getSheetModel();
    // A hidden row has zero height, so row index 2 starts where row index 3 does.
    assertEquals("row 3 hidden", m.rowY(2), m.rowY(3));
    assertTrue("B1's arrow opens its menu", tapColumnBArrow().getContentView().findViewById(cn.norvavio.moffice.R.id.ss_filter_not_equal_blank_button).isShown());
  }

  @Test
  @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
  public void undoAfterAutoFilterOnTakesBackTheFilterAlone() throws Exception {
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "undo.xlsx");
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    // D2 gets 7, and the close button enters it before A1 is tapped.
    SheetTestSupport.type(s, 1, 3, "7");
    SheetTestSupport.tap(s.findViewById(cn.norvavio.moffice.R.id.et_close_button));
    int[] a1 = SheetTestSupport.cell(0, 0);
    SheetTestSupport.finger(s, a1[0], a1[1], a1[0], a1[1]);
    SheetTestSupport.press(s, SpreadsheetLayoutManager.filterButton);
    assertTrue(s.getBook().getActiveSheet().getEditor().hasAutoFilter());
    SheetTestSupport.press(s, SpreadsheetLayoutManager.undoButton); // took back the 7 too: the filter was no step of its own
    assertFalse(s.getBook().getActiveSheet().getEditor().hasAutoFilter());
    SheetTestSupport.press(s, SpreadsheetLayoutManager.saveButton);
    try (org.apache.poi.xssf.usermodel.XSSFWorkbook back = new org.apache.poi.xssf.usermodel.XSSFWorkbook(new java.io.FileInputStream(f))) {
      // The saved D2 still holds 7, while the sheet has no autoFilter element.
      assertEquals(7, back.getSheetAt(0).getRow(1).getCell(3).getNumericCellValue(), 0);
      assertFalse(back.getSheetAt(0).getCTWorksheet().isSetAutoFilter());
    }
  }

  /** Turns AutoFilter on for A1:B5 and taps B1's filter arrow; the column menu that shows. */
  private static android.widget.PopupWindow openColumnBMenu(Spreadsheet s) throws Exception {
    // Selects rows 0 to 4 of columns A and B with A1 active, then clicks the filter button to turn
    // the filter on.
    s.getBook().getActiveSheet().select(new CellRange(0, 0, 4, 1), 0, 0);
    SheetTestSupport.click(s, SpreadsheetLayoutManager.filterButton);
    return tapColumnBArrow();
  }

  private static android.widget.PopupWindow tapColumnBArrow() throws Exception {
    cn.norvavio.moffice.spreadsheet.view.GridSurfaceView g = SpreadsheetLayoutManager.gridView; // B1's filter icon
    // A point 4 px inside B1's lower right corner, where the filter icon is drawn.
    int x = g.getSheetModel().headerWidth() + g.getSheetModel().columnX(2) - 4, y = g.getSheetModel().headerHeight() + g.getSheetModel().rowY(1) - 4;
    long t = android.os.SystemClock.uptimeMillis();
    g.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
    g.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, x, y, 0));
    android.widget.PopupWindow menu = null;
    // Polls up to 100 times at 20 ms each until the latest popup is showing; after that it returns
    // whatever it found, which may be null or not showing.
    for (int i = 0; i < 100 && (menu == null || !menu.isShowing()); i++) {
      Thread.sleep(20);
      SheetTestSupport.idle();
      menu = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
    return menu;
  }

  /** The test workbook with B3 left blank. */
  private File withBlankB3(String name) throws Exception {
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), name);
    try (org.apache.poi.ss.usermodel.Workbook wb = org.apache.poi.ss.usermodel.WorkbookFactory.create(new java.io.FileInputStream(f))) {
      // Removes B3's cell from row index 2 and writes the workbook back to the same file.
      wb.getSheetAt(0).getRow(2).removeCell(wb.getSheetAt(0).getRow(2).getCell(1));
      try (java.io.FileOutputStream o = new java.io.FileOutputStream(f)) { wb.write(o); }
    }
    return f;
  }
}
