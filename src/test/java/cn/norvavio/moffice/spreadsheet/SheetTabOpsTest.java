/*
 * Drives the sheet tab strip of an opened Spreadsheet activity under Robolectric with synthetic
 * touches and clicks, then checks the in-memory book and the file reread through Apache POI. The
 * helpers look up the tab host held by SpreadsheetLayoutManager on every call, so each step sees
 * the tabs as they are at that moment. Every action is followed by a main-looper idle, so posted
 * UI work has run before anything is asserted. Drag tests long-press one tab, move over another
 * and lift, and expect the dragged sheet to take the target's place. Formulas, names, print areas,
 * tab colours, hidden flags and links are then checked across moves, deletes and copies.
 */
package cn.norvavio.moffice.spreadsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import cn.norvavio.moffice.spreadsheet.control.tabhost.EvolutionTabsHost;
import cn.norvavio.moffice.spreadsheet.control.tabhost.TabButton;
import unnamed.ColorPalette;
import unnamed.Palette;

/** The current tab's menu inserts, copies, colours and hides sheets; a long-pressed tab is dragged to a new place. */
@RunWith(RobolectricTestRunner.class)
public class SheetTabOpsTest {
  /**
   * A fresh folder for each test holds the workbooks that are written and reopened, so one test's
   * files never meet another's.
   */
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * The cast gives access to the tab items and the collapsing button. The host is read anew on
   * each call rather than cached.
   */
  private static EvolutionTabsHost host() { return (EvolutionTabsHost) SpreadsheetLayoutManager.tabsHost; }

  /**
   * Indexes the tab items as the book indexes its sheets, hidden ones included: the hide step
   * looks up tab(colored) with a sheet index and finds that tab GONE.
   */
  private static TabButton tab(int i) { return host().getTabItems().get(i).button; }

  /**
   * Down and up at local point (5, 5) go straight to the view, not through the window, and are
   * stamped 50 ms apart, well under the long-press timeout.
   */
  private static void tap(View v) {
    long t = SystemClock.uptimeMillis();
    v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
    v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    SheetTestSupport.idle();
  }

  /** Opens the active tab's menu and picks one of its buttons. */
  private static void menu(Spreadsheet s, String which) {
    // The active sheet's tab is tapped first to open its menu, and the chosen menu button is then
    // clicked directly.
    TabButton t = tab(s.getBook().getActiveSheetIndex());
    tap(t);
    // Any word other than insert, copy or color falls through to the hide button.
    View b = which.equals("insert") ? t.getInsertButton() : which.equals("copy") ? t.getCopyButton()
        : which.equals("color") ? t.getColorButton() : t.getHideButton();
    b.performClick();
    SheetTestSupport.idle();
  }

  /**
   * Joins the sheet names in book order with bare commas, e.g. Data,Names,Third for a fresh
   * makeWorkbook file.
   */
  private static String names(Spreadsheet s) {
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < s.getBook().getSheetCount(); i++) b.append(i == 0 ? "" : ",").append(s.getBook().getSheet(i).name());
    return b.toString();
  }

  /**
   * Turns a window x into the view's local x by subtracting the view's window offset, while y
   * stays at local 5. No ACTION_DOWN is sent here: the gesture begins with the tab's
   * performLongClick.
   */
  private static void touch(View v, int action, float windowX) {
    int[] p = new int[2];
    v.getLocationInWindow(p);
    long t = SystemClock.uptimeMillis();
    v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, windowX - p[0], 5, 0));
  }

  @Test
  public void menuInsertsCopiesColoursHidesAndDragMoves() throws Exception {
    Spreadsheet s = SheetTestSupport.open(SheetTestSupport.makeWorkbook(tmp.getRoot(), "ops.xlsx").getPath()).get();
    // Insert puts a new sheet right after the active one and activates it: with Data active at 0,
    // Sheet4 lands at index 1, ahead of Names.
    menu(s, "insert");
    assertEquals("Data,Sheet4,Names,Third", names(s));
    assertEquals(1, s.getBook().getActiveSheetIndex());
    // Copy places the copy right after the active Sheet4 with a " (2)" suffix, and the host gains
    // a fifth tab item along with the book.
    menu(s, "copy");
    assertEquals("Data,Sheet4,Sheet4 (2),Names,Third", names(s));
    assertEquals(5, host().getTabItems().size());

    menu(s, "color");
    // The palette opens as a popup whose content is a LinearLayout; its second child is the swatch
    // grid.
    PopupWindow p = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    GridView grid = (GridView) ((LinearLayout) p.getContentView()).getChildAt(1);
    // The grid is clicked at position 2 with a null item view, and the active tab's background
    // must become ColorPalette.colors[2].
    grid.performItemClick(null, 2, 0);
    SheetTestSupport.idle();
    // The coloured sheet's index is read back here and reused by the hide and save checks below.
    int colored = s.getBook().getActiveSheetIndex();
    assertEquals(ColorPalette.colors[2], tab(colored).getBgColor());

    menu(s, "hide");
    // Hiding keeps the sheet in the POI book and its tab in the host as GONE, and it moves the
    // active sheet to another one.
    assertTrue(s.getBook().poi().isSheetHidden(colored));
    assertEquals(View.GONE, tab(colored).getVisibility());
    assertTrue(s.getBook().getActiveSheetIndex() != colored);

    // drag the "Data" tab (made active) over the "Third" tab and let go
    host().collapsingButton.performClick();
    SheetTestSupport.idle();
    // Tapping tab 0 activates Data and opens its menu, which hideMenu closes again before the long
    // press.
    tap(tab(0));
    TabButton.hideMenu();
    assertEquals(0, s.getBook().getActiveSheetIndex());
    // performLongClick must return true, which shows that the tab handled the long click.
    assertTrue(tab(0).performLongClick());
    int[] at = new int[2];
    tab(4).getLocationInWindow(at);
    // The target x is the middle of tab 4, Third, in window coordinates. The hidden tab 2 still
    // occupies index 2 in the item list.
    float x = at[0] + tab(4).getWidth() / 2f;
    touch(host(), MotionEvent.ACTION_MOVE, x);
    touch(host(), MotionEvent.ACTION_UP, x);
    SheetTestSupport.idle();
    // Dropping Data on Third, the last tab, moves Data to the end and shifts the other four left
    // by one. Data stays the active sheet.
    assertEquals("Sheet4,Sheet4 (2),Names,Third,Data", names(s));
    assertEquals("Data", s.getBook().getActiveSheet().name());

    File out = new File(tmp.getRoot(), "back.xlsx");
    // The POI workbook is written directly rather than through the save button, and the file is
    // then reopened.
    try (FileOutputStream o = new FileOutputStream(out)) { s.getBook().poi().write(o); }
    try (org.apache.poi.ss.usermodel.Workbook back = WorkbookFactory.create(out)) {
      assertEquals("Data", back.getSheetName(4));
      // The hidden, coloured copy is looked up by name because the move took it from index 2 to
      // index 1.
      int i = back.getSheetIndex("Sheet4 (2)");
      assertTrue(back.isSheetHidden(i));
      // The saved tab colour is an indexed colour, so Palette.indexOf turns the chosen swatch into
      // the index that is expected.
      assertEquals(Palette.indexOf(ColorPalette.colors[2]), ((XSSFSheet) back.getSheetAt(i)).getTabColor().getIndexed());
    }
  }

  /**
   * In this xls file, Summary holds formulas that read Data!B2 (value 20) and Other!A1:A2. Moving
   * Data from 0 to the end checks that cross-sheet references follow their sheets. The phone-size
   * qualifier fixes the strip's width for the drag.
   */
  @Test
  @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
  public void movedXlsSheetKeepsTheFormulasOnOtherSheets() throws Exception {
    org.apache.poi.hssf.usermodel.HSSFWorkbook wb = new org.apache.poi.hssf.usermodel.HSSFWorkbook();
    wb.createSheet("Data").createRow(1).createCell(1).setCellValue(20);
    org.apache.poi.ss.usermodel.Row r = wb.createSheet("Summary").createRow(0);
    wb.createSheet("Other").createRow(0).createCell(0).setCellValue(7);
    // Both formulas are set only after Other exists, so POI can resolve every sheet name they
    // parse.
    r.createCell(0).setCellFormula("Data!B2*2");
    r.createCell(1).setCellFormula("SUM(Other!A1:A2)");
    File f = new File(tmp.getRoot(), "move.xls");
    try (FileOutputStream o = new FileOutputStream(f)) { wb.write(o); }
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    host().collapsingButton.performClick();
    SheetTestSupport.idle();
    assertTrue(tab(0).performLongClick()); // the "Data" tab dragged over the "Other" tab
    int[] at = new int[2];
    tab(2).getLocationInWindow(at);
    // The move and the lift both land on the middle of tab 2, Other, the last tab.
    touch(host(), MotionEvent.ACTION_MOVE, at[0] + tab(2).getWidth() / 2f);
    touch(host(), MotionEvent.ACTION_UP, at[0] + tab(2).getWidth() / 2f);
    SheetTestSupport.idle();
    // Dropping on the last tab puts Data last, and Summary and Other shift down to indices 0 and
    // 1.
    assertEquals("Summary,Other,Data", names(s));
    // The purchased_pay_s flag in the pay preferences is committed before saving, and commit
    // writes synchronously.
    org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("pay", 0).edit().putBoolean("purchased_pay_s", true).commit();
    // Save writes back to the same file f, which is reopened below.
    SheetTestSupport.click(s, SpreadsheetLayoutManager.saveButton);
    try (org.apache.poi.ss.usermodel.Workbook back = WorkbookFactory.create(f)) {
      org.apache.poi.ss.usermodel.Row b = back.getSheet("Summary").getRow(0);
      assertEquals("Data!B2*2", b.getCell(0).getCellFormula()); // was #REF!B2*2
      assertEquals("SUM(Other!A1:A2)", b.getCell(1).getCellFormula()); // was SUM(Data!A1:A2)
      // The saved cached value of SUM(Other!A1:A2) must be 7, because Other!A1 holds 7 and A2 is
      // empty.
      assertEquals(7, b.getCell(1).getNumericCellValue(), 0);
    }
  }

  /**
   * Data sits at index 1 with the workbook name Amounts over Data!B1:B4 and a print area set by
   * sheet index. After Data moves to index 2, both must follow it.
   */
  @Test
  @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
  public void movedXlsSheetKeepsItsNamesAndPrintArea() throws Exception {
    org.apache.poi.hssf.usermodel.HSSFWorkbook wb = new org.apache.poi.hssf.usermodel.HSSFWorkbook();
    org.apache.poi.ss.usermodel.Sheet sum = wb.createSheet("Summary"), data = wb.createSheet("Data");
    wb.createSheet("Other");
    // Column B of rows 0 to 3 gets 10, 20, 30 and 40, so SUM(Amounts) should come to 100.
    for (int i = 0; i < 4; i++) data.createRow(i).createCell(1).setCellValue(10 * (i + 1));
    org.apache.poi.ss.usermodel.Name n = wb.createName();
    n.setNameName("Amounts");
    n.setRefersToFormula("Data!$B$1:$B$4");
    // Sheet index 1 here is Data.
    wb.setPrintArea(1, "$A$1:$B$4");
    sum.createRow(0).createCell(0).setCellFormula("SUM(Amounts)");
    File f = new File(tmp.getRoot(), "names.xls");
    try (FileOutputStream o = new FileOutputStream(f)) { wb.write(o); }
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    // This tap goes through the window at the button's middle, unlike this class's own tap, which
    // dispatches to the view itself.
    SheetTestSupport.tap(host().collapsingButton);
    // Long-presses tab 1, Data, and drags it past the middle of tab 2, Other.
    longDrag(s, 1, 2);
    assertEquals("Summary,Other,Data", names(s));
    org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("pay", 0).edit().putBoolean("purchased_pay_s", true).commit();
    // press reaches the save button by touches on the window, scrolling the tool bar if the button
    // lies outside the window.
    SheetTestSupport.press(s, SpreadsheetLayoutManager.saveButton);
    try (org.apache.poi.ss.usermodel.Workbook back = WorkbookFactory.create(f)) {
      assertEquals("Data!$B$1:$B$4", back.getName("Amounts").getRefersToFormula()); // was Other!$B$1:$B$4
      assertEquals("Data!$A$1:$B$4", back.getPrintArea(2)); // was Other!$A$1:$B$4
      assertEquals(100, back.getSheet("Summary").getRow(0).getCell(0).getNumericCellValue(), 0); // was 0
    }
  }

  /** A long press on the tab from, then the finger along the strip past the tab to. */
  private static void longDrag(Spreadsheet s, int from, int to) {
    // Events go to the decor view in window coordinates, so the whole view tree routes them as it
    // would a finger.
    View w = s.getWindow().getDecorView();
    int[] a = new int[2], b = new int[2];
    tab(from).getLocationInWindow(a);
    tab(to).getLocationInWindow(b);
    // y is the source tab's vertical middle and x1 is three quarters across the target tab, past
    // its middle. For example, a target at x=200 that is 100 wide gives x1=275.
    float y = a[1] + tab(from).getHeight() / 2f, x0 = a[0] + tab(from).getWidth() / 2f, x1 = b[0] + tab(to).getWidth() * 0.75f;
    long t = SystemClock.uptimeMillis();
    // A frame is drawn before each event so the views' drawn state is current when the touch
    // arrives.
    SheetTestSupport.frame(s);
    w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
    // Holding the finger down for the long-press timeout plus 100 ms lets the delayed long-press
    // work run before any move.
    org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(android.view.ViewConfiguration.getLongPressTimeout() + 100));
    // There are two moves, first halfway and then onto x1, each with a frame before it and 40 ms
    // after it.
    for (float x : new float[] { (x0 + x1) / 2, x1 }) {
      SheetTestSupport.frame(s);
      w.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
      org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(40));
    }
    // All events share the down time t, so down, moves and up form one gesture.
    w.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x1, y, 0));
    SheetTestSupport.idle();
  }

  /**
   * Data at 0 gets its print area from the page-settings panel rather than from POI. Data is then
   * dragged past Other, and the area must move with it.
   */
  @Test
  @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
  public void movedXlsSheetKeepsAPrintAreaSetInThePrintPanel() throws Exception {
    org.apache.poi.hssf.usermodel.HSSFWorkbook wb = new org.apache.poi.hssf.usermodel.HSSFWorkbook();
    org.apache.poi.ss.usermodel.Sheet data = wb.createSheet("Data");
    wb.createSheet("Other");
    // Rows 0 to 4 hold i in column A and 10*i in column B.
    for (int i = 0; i < 5; i++) { org.apache.poi.ss.usermodel.Row r = data.createRow(i); r.createCell(0).setCellValue(i); r.createCell(1).setCellValue(10 * i); }
    File f = new File(tmp.getRoot(), "area.xls");
    try (FileOutputStream o = new FileOutputStream(f)) { wb.write(o); }
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    // cell takes a zero-based row and column: (1,0) is A2, (2,1) is B3 and (3,1) is B4.
    int[] a2 = SheetTestSupport.cell(1, 0), b3 = SheetTestSupport.cell(2, 1), b4 = SheetTestSupport.cell(3, 1);
    // A finger down and up on A2 selects that single cell.
    SheetTestSupport.finger(s, a2[0], a2[1], a2[0], a2[1]);
    int cx = a2[0] + (b3[0] - a2[0]) / 2, cy = a2[1] + (b3[1] - a2[1]) / 2; // A2's end handle, at its corner, to B4
    // The handle is dragged to 10 px above B4's middle and then onto it, widening the selection to
    // A2:B4.
    SheetTestSupport.finger(s, cx, cy, b4[0], b4[1] - 10, b4[0], b4[1]);
    assertEquals("A2:B4", s.getBook().getActiveSheet().getSelection().toString());
    SheetTestSupport.press(s, SpreadsheetLayoutManager.pageSettingButton);
    android.view.ViewGroup tabs = (android.view.ViewGroup) SpreadsheetLayoutManager.printMainView.findViewById(android.R.id.tabs);
    // After the Print area tab and then the Page tab have been visited, closing the panel must
    // leave A2:B4 as sheet 0's print area.
    SheetTestSupport.tap(tabs.getChildAt(2)); // Print area
    SheetTestSupport.tap(tabs.getChildAt(1)); // Page
    SheetTestSupport.tap(SpreadsheetLayoutManager.printMainView.findViewById(cn.norvavio.moffice.R.id.et_close_button_2));
    assertEquals("Data!A2:B4", s.getBook().poi().getPrintArea(0));
    longDrag(s, 0, 1); // two tabs fit the strip: no collapsed button
    assertEquals("Other,Data", names(s));
    assertEquals("Data!A2:B4", s.getBook().poi().getPrintArea(1)); // was Other!A2:B4 on sheet 0
    org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("pay", 0).edit().putBoolean("purchased_pay_s", true).commit();
    SheetTestSupport.press(s, SpreadsheetLayoutManager.saveButton);
    try (org.apache.poi.ss.usermodel.Workbook back = WorkbookFactory.create(f)) {
      assertEquals("Data!A2:B4", back.getPrintArea(1));
      // The old index 0, now Other, must carry no print area in the saved file.
      assertEquals(null, back.getPrintArea(0));
    }
  }

  /**
   * The same delete flow runs on an xls file and an xlsx file. Summary reads Mid and Other, Mid is
   * deleted, and only its reference must turn into an error.
   */
  @Test
  @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
  public void deletedSheetReadsRefErrorInFormulasOnOtherSheets() throws Exception {
    org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("pay", 0).edit().putBoolean("purchased_pay_s", true).commit();
    for (String name : new String[] { "del.xls", "del.xlsx" }) {
      org.apache.poi.ss.usermodel.Workbook wb = name.endsWith(".xls") ? new org.apache.poi.hssf.usermodel.HSSFWorkbook() : new org.apache.poi.xssf.usermodel.XSSFWorkbook();
      org.apache.poi.ss.usermodel.Row r = wb.createSheet("Summary").createRow(0);
      wb.createSheet("Mid").createRow(0).createCell(0).setCellValue(5);
      wb.createSheet("Other").createRow(0).createCell(0).setCellValue(7);
      r.createCell(0).setCellFormula("Mid!A1*2");
      r.createCell(1).setCellFormula("Other!A1*3");
      File f = new File(tmp.getRoot(), name);
      try (FileOutputStream o = new FileOutputStream(f)) { wb.write(o); }
      Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
      SheetTestSupport.tap(host().collapsingButton); // the strip, the "Mid" tab, again for its menu, its Delete and the dialog's OK
      SheetTestSupport.tap(tab(1));
      SheetTestSupport.tap(tab(1));
      SheetTestSupport.tap(tab(1).getDeleteButton());
      // The delete asks for confirmation in a CustomDialog, and tapping its positive button
      // confirms it.
      SheetTestSupport.tap(((cn.norvavio.moffice.common.beans.CustomDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getPositiveButton());
      assertEquals("Summary,Other", names(s));
      // Summary is made active again before its cells are read.
      SheetTestSupport.tap(tab(0));
      assertEquals("#REF!", s.getBook().getSheet(0).getCellText(0, 0)); // was ~CIRCULAR~REF~ (xls: another sheet read), #Mid!A1*2 (xlsx)
      // Other!A1*3 is 7*3 = 21, so this formula is untouched by the delete.
      assertEquals("21", s.getBook().getSheet(0).getCellText(0, 1));
      SheetTestSupport.press(s, SpreadsheetLayoutManager.saveButton);
      try (org.apache.poi.ss.usermodel.Workbook back = WorkbookFactory.create(f)) {
        org.apache.poi.ss.usermodel.Row b = back.getSheet("Summary").getRow(0);
        // The saved formula text carries #REF! in place of the sheet reference, and the cell's
        // cached result is the REF error code.
        assertEquals("#REF!*2", b.getCell(0).getCellFormula()); // was Mid!A1*2 (xlsx)
        assertEquals(org.apache.poi.ss.usermodel.FormulaError.REF.getCode(), b.getCell(0).getErrorCellValue());
        assertEquals(21, b.getCell(1).getNumericCellValue(), 0);
      }
    }
  }

  /** Taps the shown colour at the position in the palette grid of the latest popup. */
  private static void pickColour(int position) {
    PopupWindow p = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    // The grid is searched for among the popup's views, so it need not be a fixed child.
    GridView grid = findGrid(p.getContentView());
    View item = grid.getChildAt(position);
    // The item must be shown and laid out before it is clicked, unlike the null-view click in the
    // first test.
    assertTrue(item.isShown() && item.getWidth() > 0);
    assertTrue("swatches in rows, each with its room", grid.getNumColumns() > 1 && grid.getColumnWidth() >= item.getWidth());
    grid.performItemClick(item, position, 0);
    SheetTestSupport.idle();
  }

  /**
   * This is a depth-first search that returns the first GridView in the tree, or null when there
   * is none.
   */
  private static GridView findGrid(View v) {
    if (v instanceof GridView) return (GridView) v;
    if (v instanceof android.view.ViewGroup)
      for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
        GridView g = findGrid(((android.view.ViewGroup) v).getChildAt(i));
        if (g != null) return g;
      }
    return null;
  }

  /**
   * B2 gets font colour swatch 3. Sheet 0 is then coloured with swatch 2 and hidden from its tab
   * menu, and a single save at the end must keep all three changes.
   */
  @Test
  @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
  public void tabMenuAndFontBarButtonsHaveRoomOnAPhone() throws Exception {
    org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("pay", 0).edit().putBoolean("purchased_pay_s", true).commit();
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "room.xlsx");
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    // The range covers row 1, column 1 only, which is cell B2.
    s.getBook().getActiveSheet().select(new unnamed.CellRange(1, 1, 1, 1), 1, 1);
    SheetTestSupport.click(s, SpreadsheetLayoutManager.fontAttrButton); // the font bar, its Colour, a colour
    PopupWindow bar = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    SheetTestSupport.click(s, bar.getContentView().findViewById(cn.norvavio.moffice.R.id.et_main_toolbar_font_color));
    pickColour(3);
    // Each tap on tab 0 opens its menu again before the next menu button is clicked.
    tap(tab(0));
    SheetTestSupport.click(s, tab(0).getColorButton());
    pickColour(2);
    tap(tab(0));
    SheetTestSupport.click(s, tab(0).getHideButton());
    SheetTestSupport.click(s, SpreadsheetLayoutManager.saveButton);
    try (org.apache.poi.ss.usermodel.Workbook back = WorkbookFactory.create(f)) {
      assertTrue(back.isSheetHidden(0));
      assertEquals(Palette.indexOf(ColorPalette.colors[2]), ((XSSFSheet) back.getSheetAt(0)).getTabColor().getIndexed());
      // The font colour index saved for B2 is the swatch position plus 8, which is 11 for swatch
      // 3.
      assertEquals(3 + 8, back.getFontAt(back.getSheetAt(0).getRow(1).getCell(1).getCellStyle().getFontIndex()).getColor());
    }
  }

  @Test
  @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
  public void fontColourPopupIsAsTallAsItsSwatches() throws Exception {
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "swatches.xlsx");
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    SheetTestSupport.click(s, SpreadsheetLayoutManager.fontAttrButton);
    PopupWindow bar = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    SheetTestSupport.click(s, bar.getContentView().findViewById(cn.norvavio.moffice.R.id.et_main_toolbar_font_color));
    GridView grid = findGrid(org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
    View panel = (View) grid.getParent();
    // getCount counts the adapter's swatches and getChildCount counts the laid-out views, so
    // equality means none are cut off.
    assertEquals("every row of swatches shows", grid.getCount(), grid.getChildCount());
    // The gap under the grid must be less than one swatch's height.
    assertTrue("and no empty band below them (it took four fifths of the screen)", panel.getHeight() - grid.getBottom() < grid.getChildAt(0).getHeight());
  }

  @Test
  @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
  public void copiedXlsxSheetWithALinkKeepsTheOtherSheetsInTheSavedFile() throws Exception {
    org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("pay", 0).edit().putBoolean("purchased_pay_s", true).commit();
    org.apache.poi.xssf.usermodel.XSSFWorkbook wb = new org.apache.poi.xssf.usermodel.XSSFWorkbook();
    org.apache.poi.ss.usermodel.Cell a1 = wb.createSheet("Data").createRow(0).createCell(0);
    a1.setCellValue("site");
    org.apache.poi.ss.usermodel.Hyperlink h = wb.getCreationHelper().createHyperlink(org.apache.poi.common.usermodel.HyperlinkType.URL);
    h.setAddress("http://example.com/");
    a1.setHyperlink(h);
    wb.getSheetAt(0).createDrawingPatriarch(); // the link's relation id (rId2) is also one of the workbook's parts
    wb.createSheet("Other").createRow(0).createCell(0).setCellValue(7);
    File f = new File(tmp.getRoot(), "link.xlsx");
    try (FileOutputStream o = new FileOutputStream(f)) { wb.write(o); }
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    // The first tap opens the Data tab's menu, and the second taps its Copy button.
    SheetTestSupport.tap(tab(0)); // the "Data" tab's menu, its Copy
    SheetTestSupport.tap(tab(0).getCopyButton());
    assertEquals("Data,Data (2),Other", names(s));
    SheetTestSupport.press(s, SpreadsheetLayoutManager.saveButton);
    try (org.apache.poi.ss.usermodel.Workbook back = WorkbookFactory.create(f)) { // could not be read: the copy's link took a part's place in the workbook
      assertEquals(3, back.getNumberOfSheets());
      assertEquals(7, back.getSheet("Other").getRow(0).getCell(0).getNumericCellValue(), 0);
      assertEquals("http://example.com/", back.getSheet("Data (2)").getRow(0).getCell(0).getHyperlink().getAddress());
    }
  }
}
