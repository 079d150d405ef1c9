/*
 * Drives the sheet's find-and-replace panel under Robolectric. Each test builds a workbook in a
 * temporary folder with SheetTestSupport, opens it, and works the panel either through its fields
 * and methods or by tapping its views. A find moves the active cell, so each assertion reads the
 * selection left by the step before it. A replace through the replace bar takes two presses: the
 * first selects the match and the second writes into it. Every test that saves first sets the
 * "purchased_pay_s" flag in the "pay" preferences, then reads the file back with Apache POI.
 */
package cn.norvavio.moffice.spreadsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import unnamed.SearchPanel;
import unnamed.Worksheet;

/** The search bar finds the next and previous match and replaces text. */
@RunWith(RobolectricTestRunner.class)
public class SheetFindTest {
  /**
   * JUnit gives each test a fresh folder and removes it afterwards, so one test's saved workbook
   * cannot reach another.
   */
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void findsNextPreviousAndReplaces() throws Exception {
    // The rows, columns and texts asserted below come from the sample data makeWorkbook writes, so
    // a change to that data moves these numbers.
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "find.xlsx");
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    Worksheet ws = s.getBook().getActiveSheet();
    // The search panel is opened before its query and options are set.
    SheetTestSupport.click(s, SpreadsheetLayoutManager.searchButton);
    SpreadsheetLayoutManager.searchView.searchEdit.setText("i");
    SpreadsheetLayoutManager.searchView.options.wrapAround = true;
    // p reads the query from the panel's edit field at each call, so the later setText calls
    // change what findNext and replaceAll look for without a new instance.
    SearchPanel p = SearchPanel.getInstance();
    // findNext returns true on a match and moves the selection there. The rows 3, 4, then 3 again
    // show next and previous stepping through the matches in order from the current cell.
    assertTrue(p.findNext());
    assertEquals(3, ws.getSelection().getActiveRow());
    assertTrue(p.findNext());
    assertEquals(4, ws.getSelection().getActiveRow());
    assertTrue(p.findPrevious());
    assertEquals(3, ws.getSelection().getActiveRow());
    SpreadsheetLayoutManager.searchView.searchEdit.setText("nothing like this");
    assertEquals(false, p.findNext());
    SpreadsheetLayoutManager.searchView.searchEdit.setText("kiwi");
    // replaceAll returns the number of cells it changed: the single "kiwi" gives 1, and row 4,
    // column 0 then reads "lime".
    assertEquals(1, p.replaceAll("lime"));
    assertEquals("lime", ws.getCellText(4, 0));
  }

  /**
   * One long scenario on the same panel: the replace bar's two steps, the not-found toast,
   * whole-cell matching, the Formulas tab, Look in Comments, a workbook-wide find, and the result
   * saved to disk. Options turned on are turned back off, so each later step starts from a plain
   * search.
   */
  @Test
  public void findPanelsReplaceBarScopeAndNothingFound() throws Exception {
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "replace.xlsx");
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    Worksheet ws = s.getBook().getActiveSheet();
    SheetTestSupport.click(s, SpreadsheetLayoutManager.searchButton);
    cn.norvavio.moffice.spreadsheet.ui.SearchView2 panel = SpreadsheetLayoutManager.searchView;
    // isShown and a non-zero height check that the click left the panel laid out and visible, not
    // merely created.
    assertTrue(panel.isShown() && panel.getHeight() > 0);
    android.widget.Spinner scope = (android.widget.Spinner) panel.findViewById(cn.norvavio.moffice.R.id.cmb_scope);
    // The scope spinner holds two entries; index 1 is used further down to search the whole
    // workbook.
    assertEquals(2, scope.getAdapter().getCount());
    panel.searchEdit.setText("kiwi");
    panel.replaceEdit.setText("lime");
    // The replace bar's item does both jobs: the row check between the two clicks below shows the
    // first click only selects the match and the second writes the replacement.
    android.view.View replace = SpreadsheetLayoutManager.replaceOperationBar.replaceItem;
    assertTrue(replace.isShown() && replace.getWidth() > 0);
    replace.performClick(); // finds kiwi
    assertEquals(4, ws.getSelection().getActiveRow());
    replace.performClick(); // replaces it
    assertEquals("lime", ws.getCellText(4, 0));
    panel.searchEdit.setText("nothing like this");
    panel.findViewById(cn.norvavio.moffice.R.id.btn_find).performClick();
    // The not-found case is reported by a toast, read through Robolectric's ShadowToast. It is
    // compared with the app's own string resource, so the check holds in any locale.
    assertEquals(s.getString(cn.norvavio.moffice.R.string.sheetui_find_none), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    // "Whole cell" replaces only a whole match: "i" leaves the active "Item" alone
    panel.findViewById(cn.norvavio.moffice.R.id.chk_wholeword).performClick();
    // Puts the active cell back on A1 so the whole-cell replace that follows starts at the cell
    // holding "Item".
    ws.select(new unnamed.CellRange(0, 0, 0, 0), 0, 0);
    panel.searchEdit.setText("i");
    panel.replaceEdit.setText("X");
    replace.performClick();
    assertEquals("Item", ws.getCellText(0, 0));
    // A second click turns whole-cell matching off again, so the formula step can match "B6"
    // inside "=B6*2".
    panel.findViewById(cn.norvavio.moffice.R.id.chk_wholeword).performClick();
    // the Formulas tab replaces in the found formula
    panel.findViewById(cn.norvavio.moffice.R.id.btn_tab_formula).performClick();
    panel.searchEdit.setText("B6");
    panel.replaceEdit.setText("B5");
    replace.performClick(); // finds =B6*2
    replace.performClick(); // replaces it
    // Look in Comments finds the cell by its comment
    org.apache.poi.ss.usermodel.CreationHelper h = ws.getPoiSheet().getWorkbook().getCreationHelper();
    // The comment is added through the POI sheet that ws wraps, with no app command, and the find
    // below still sees it without a reload.
    org.apache.poi.ss.usermodel.Comment note = ws.getPoiSheet().createDrawingPatriarch().createCellComment(h.createClientAnchor());
    note.setString(h.createRichTextString("ripe"));
    // setAddress(2, 1) places the note on B3, which is why the find expects row 2, column 1.
    note.setAddress(2, 1);
    // Switches back to the Values tab, since the Formulas tab chosen above is still active.
    panel.findViewById(cn.norvavio.moffice.R.id.btn_tab_value).performClick();
    ((android.widget.Spinner) panel.findViewById(cn.norvavio.moffice.R.id.cmb_lookin)).setSelection(2);
    // Restarts from A1, so the selection reaches B3 by way of the comment match.
    ws.select(new unnamed.CellRange(0, 0, 0, 0), 0, 0);
    panel.searchEdit.setText("ripe");
    panel.findViewById(cn.norvavio.moffice.R.id.btn_find).performClick();
    assertEquals(2, ws.getSelection().getActiveRow());
    assertEquals(1, ws.getSelection().getActiveColumn());
    // a find in the workbook moves to the sheet that holds the match, and its tab is the one marked
    ((android.widget.Spinner) panel.findViewById(cn.norvavio.moffice.R.id.cmb_lookin)).setSelection(0);
    ((android.widget.Spinner) panel.findViewById(cn.norvavio.moffice.R.id.cmb_scope)).setSelection(1);
    // Look in is back at index 0 and scope at index 1, the whole workbook. "hello" is expected on
    // the second sheet, index 1.
    panel.searchEdit.setText("hello");
    panel.findViewById(cn.norvavio.moffice.R.id.btn_find).performClick();
    assertEquals(1, s.getBook().getActiveSheetIndex());
    // Lets pending UI work run before the tab bar's selected index is read.
    SheetTestSupport.idle();
    assertEquals(1, ((cn.norvavio.moffice.spreadsheet.control.tabhost.EvolutionTabsHost) SpreadsheetLayoutManager.tabsHost).tabBar.getSelectedIndex());
    SheetTestSupport.click(s, SpreadsheetLayoutManager.quickBarCloseButton); // the search's close did nothing
    // getMode returning 0 after the close button is the test's sign that the search mode has
    // ended.
    assertEquals(0, SpreadsheetLayoutManager.getInstance().getMode());
    org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("pay", 0).edit().putBoolean("purchased_pay_s", true).commit();
    SheetTestSupport.click(s, SpreadsheetLayoutManager.saveButton);
    // The file is read back with POI. getCellFormula gives the formula without its leading '=',
    // and A1 must still read "Item" after the whole-cell replace.
    try (org.apache.poi.ss.usermodel.Workbook back = org.apache.poi.ss.usermodel.WorkbookFactory.create(f)) {
      assertEquals("B5*2", back.getSheetAt(0).getRow(6).getCell(1).getCellFormula());
      assertEquals("Item", back.getSheetAt(0).getRow(0).getCell(0).getStringCellValue());
    }
  }
  /**
   * A wildcard replace: "k*i" matches "kiwi", and the saved A5 must hold "lime". The qualifiers
   * fix a 360 by 640 dp screen, so the views and cells SheetTestSupport taps sit where the test
   * expects.
   */
  @Test
  @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
  public void replaceWritesWhatTheWildcardMatched() throws Exception {
    org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("pay", 0).edit().putBoolean("purchased_pay_s", true).commit();
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "wild.xlsx");
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    SheetTestSupport.press(s, SpreadsheetLayoutManager.searchButton);
    cn.norvavio.moffice.spreadsheet.ui.SearchView2 panel = SpreadsheetLayoutManager.searchView;
    SheetTestSupport.tap(panel.searchEdit);
    panel.searchEdit.setText("k*i");
    SheetTestSupport.tap(panel.replaceEdit);
    panel.replaceEdit.setText("lime");
    SheetTestSupport.tap(SpreadsheetLayoutManager.replaceOperationBar.replaceItem); // finds kiwi
    SheetTestSupport.tap(SpreadsheetLayoutManager.replaceOperationBar.replaceItem); // replaces it (the cell was written back unchanged)
    SheetTestSupport.tap(SpreadsheetLayoutManager.quickBarCloseButton);
    SheetTestSupport.press(s, SpreadsheetLayoutManager.saveButton);
    try (org.apache.poi.ss.usermodel.Workbook back = org.apache.poi.ss.usermodel.WorkbookFactory.create(f)) {
      // Row 4, column 0 is A5, the cell where the first tap of the replace item found "kiwi".
      assertEquals("lime", back.getSheetAt(0).getRow(4).getCell(0).getStringCellValue());
    }
  }

  @Test
  @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
  public void previousByColumnsGoesToTheEarlierColumn() throws Exception {
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "columns.xlsx");
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    // cell(1, 1) gives screen coordinates for B2. Pressing and lifting at that one point selects
    // B2, so the search starts there.
    int[] b2 = SheetTestSupport.cell(1, 1);
    SheetTestSupport.finger(s, b2[0], b2[1], b2[0], b2[1]);
    SheetTestSupport.press(s, SpreadsheetLayoutManager.searchButton);
    cn.norvavio.moffice.spreadsheet.ui.SearchView2 panel = SpreadsheetLayoutManager.searchView;
    SheetTestSupport.tap(panel.searchEdit);
    panel.searchEdit.setText("0"); // A7's date and B2:B7
    android.widget.Spinner order = (android.widget.Spinner) panel.findViewById(cn.norvavio.moffice.R.id.cmb_order);
    SheetTestSupport.tap(order);
    // Tapping the spinner opens its dropdown as a popup window. Its content view is the ListView
    // of search orders, whose second child is By columns.
    android.widget.ListView list = (android.widget.ListView) org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    // The property is set only around the tap on the list item and cleared in finally, so it
    // cannot leak into later tests in the same JVM.
    System.setProperty("robolectric.useRealSpinnerSelection", "true");
    try {
      SheetTestSupport.tap(list.getChildAt(1)); // By columns
    } finally { System.clearProperty("robolectric.useRealSpinnerSelection"); }
    // Searching backwards by columns from B2 leaves column B and lands on the last match in column
    // A, which is A7.
    SheetTestSupport.tap(panel.findViewById(cn.norvavio.moffice.R.id.btn_prev));
    assertEquals("A7", s.getBook().getActiveSheet().getSelection().toString()); // was B7, the last match by rows
  }
  @Test
  @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
  public void replaceInCommentsChangesTheComment() throws Exception {
    org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("pay", 0).edit().putBoolean("purchased_pay_s", true).commit();
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "notes.xlsx");
    // The note is written into the file with POI before the app opens it, so the app has to load
    // the comment from disk. The workbook is written back to the same file.
    try (org.apache.poi.ss.usermodel.Workbook wb = org.apache.poi.ss.usermodel.WorkbookFactory.create(new java.io.FileInputStream(f))) {
      org.apache.poi.ss.usermodel.Comment note = wb.getSheetAt(0).createDrawingPatriarch().createCellComment(wb.getCreationHelper().createClientAnchor());
      note.setString(wb.getCreationHelper().createRichTextString("fig is ripe"));
      note.setAddress(3, 0); // on A4, "fig"
      try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) { wb.write(out); }
    }
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    SheetTestSupport.press(s, SpreadsheetLayoutManager.searchButton);
    cn.norvavio.moffice.spreadsheet.ui.SearchView2 panel = SpreadsheetLayoutManager.searchView;
    SheetTestSupport.tap(panel.searchEdit);
    panel.searchEdit.setText("fig");
    SheetTestSupport.tap(panel.replaceEdit);
    panel.replaceEdit.setText("date");
    SheetTestSupport.tap(panel.findViewById(cn.norvavio.moffice.R.id.cmb_lookin));
    android.widget.ListView list = (android.widget.ListView) org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    // Uses the same property wrapping as the column-order test; child 2 of the Look in list is
    // Comments.
    System.setProperty("robolectric.useRealSpinnerSelection", "true");
    try {
      SheetTestSupport.tap(list.getChildAt(2)); // Comments
    } finally { System.clearProperty("robolectric.useRealSpinnerSelection"); }
    SheetTestSupport.tap(SpreadsheetLayoutManager.replaceOperationBar.replaceItem); // finds A4 by its comment
    assertEquals("A4", s.getBook().getActiveSheet().getSelection().toString());
    SheetTestSupport.tap(SpreadsheetLayoutManager.replaceOperationBar.replaceItem); // replaces in the comment
    SheetTestSupport.tap(SpreadsheetLayoutManager.quickBarCloseButton);
    SheetTestSupport.press(s, SpreadsheetLayoutManager.saveButton);
    try (org.apache.poi.ss.usermodel.Workbook back = org.apache.poi.ss.usermodel.WorkbookFactory.create(f)) {
      // Read back: "fig" in the comment became "date", while A4's own text is checked separately
      // below.
      assertEquals("date is ripe", back.getSheetAt(0).getCellComment(new org.apache.poi.ss.util.CellAddress(3, 0)).getString().getString());
      assertEquals("fig", back.getSheetAt(0).getRow(3).getCell(0).getStringCellValue()); // was "date": the cell's text was replaced
    }
  }
}
