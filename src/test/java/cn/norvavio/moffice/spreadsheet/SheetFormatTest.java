/*
 * Exercises the formatting commands on a sheet opened from a workbook SheetTestSupport writes,
 * either by calling the sheet's editor directly or by tapping toolbar buttons and their popups
 * under Robolectric. Some tests first change the file with Apache POI, adding a coloured font, a
 * merged block or an .xls of thousands of rows, and only then open it in the app. Results are
 * checked through Worksheet's getters on the live sheet, or by saving and reading the file back
 * with POI. Each test that saves first sets the "purchased_pay_s" flag in the "pay" preferences.
 */
package cn.norvavio.moffice.spreadsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import unnamed.CellRange;
import unnamed.Worksheet;

/** Number formats, decimals, bold, borders and merge through the toolbar's commands. */
@RunWith(RobolectricTestRunner.class)
public class SheetFormatTest {
  /**
   * JUnit gives each test a fresh folder, so the workbooks written here never overlap.
   */
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void formatsFontBordersMerge() throws Exception {
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "format.xlsx");
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    Worksheet ws = s.getBook().getActiveSheet();
    // Selects B2:B5 (rows 1 to 4 of column 1) with B2 active. B2 holds 10, so percent shows 10 ×
    // 100 = 1000.00% and currency shows ¥10.00.
    ws.select(new CellRange(1, 1, 4, 1), 1, 1);
    SheetTestSupport.click(s, SpreadsheetLayoutManager.percentFormatButton);
    assertEquals("1000.00%", ws.getCellText(1, 1));
    SheetTestSupport.click(s, SpreadsheetLayoutManager.currencyFormatButton);
    assertEquals("\u00a510.00", ws.getCellText(1, 1));
    // changeDecimals(1) adds one decimal place to the current format, turning ¥10.00 into ¥10.000.
    ws.getEditor().changeDecimals(1);
    assertEquals("\u00a510.000", ws.getCellText(1, 1));

    SheetTestSupport.click(s, SpreadsheetLayoutManager.fontAttrButton); // the Font button's typeface bar, then Bold
    // The Font button shows its typeface bar as a popup window, found through Robolectric's record
    // of the latest one.
    android.widget.PopupWindow bar = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    assertTrue(bar.isShowing());
    android.view.View bold = bar.getContentView().findViewById(cn.norvavio.moffice.R.id.et_main_toolbar_font_bold);
    assertTrue(bold.isShown() && bold.getWidth() > 0);
    bold.performClick();
    SheetTestSupport.idle();
    // styleAt(2, 1) is B3, which is inside the selection but not the active cell, so the check
    // shows bold reached the whole range. The font is looked up by the style's font index in the
    // POI workbook.
    assertTrue(s.getBook().poi().getFontAt(ws.styleAt(2, 1).getFontIndex()).getBold());

    ws.getEditor().setBorder(ws.getSelectedRange(), 8, (short) 1, 0);
    // The border is checked on B3, a cell inside the selected range rather than the active one.
    assertEquals(BorderStyle.THIN, ws.styleAt(2, 1).getBorderTop());
    // CellRange(8, 0, 8, 2) is A9:C9. After the unmerge, the POI sheet must report zero merged
    // regions.
    ws.getEditor().merge(new CellRange(8, 0, 8, 2));
    assertTrue(ws.isMerged(new CellRange(8, 0, 8, 2)));
    ws.getEditor().unmerge(new CellRange(8, 0, 8, 2));
    assertEquals(0, ws.getPoiSheet().getNumMergedRegions());
  }

  /**
   * The size list must let its 16 pt entry be reached and tapped on a 360 dp wide screen, with the
   * result saved to B2's font.
   */
  @Test
  @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
  @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the tool bar as wide as drawn
  public void fontSizeListReachesEverySize() throws Exception {
    org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("pay", 0).edit().putBoolean("purchased_pay_s", true).commit();
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "size.xlsx");
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    int[] b2 = SheetTestSupport.cell(1, 1);
    SheetTestSupport.finger(s, b2[0], b2[1], b2[0], b2[1]);
    SheetTestSupport.press(s, SpreadsheetLayoutManager.fontAttrButton);
    SheetTestSupport.tap(org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow()
        .getContentView().findViewById(cn.norvavio.moffice.R.id.et_main_toolbar_font_size_btn));
    android.view.ViewGroup sizes = (android.view.ViewGroup) org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
        .getLatestPopupWindow().getContentView().findViewById(cn.norvavio.moffice.R.id.et_size_list);
    // Child 7 of the size list is a row whose first view reads "16". A change to the sizes offered
    // or to how they are laid out moves this index.
    android.widget.TextView sixteen = (android.widget.TextView) ((android.view.ViewGroup) sizes.getChildAt(7)).getChildAt(0);
    assertEquals("16", sixteen.getText().toString());
    SheetTestSupport.tap(sixteen); // the sizes ran in one row off the popup's side
    SheetTestSupport.press(s, SpreadsheetLayoutManager.saveButton);
    try (org.apache.poi.ss.usermodel.Workbook back = org.apache.poi.ss.usermodel.WorkbookFactory.create(f)) {
      // After reading back, the font height is checked in points, the 16 pt the tapped entry must
      // have written.
      assertEquals(16, back.getFontAt(back.getSheetAt(0).getRow(1).getCell(1).getCellStyle().getFontIndex()).getFontHeightInPoints());
    }
  }

  /**
   * Undo right after the first edit: the currency format on B2 must be taken back, so the saved
   * style reads "General" again.
   */
  @Test
  @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
  @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
  public void undoTakesBackAFormatAsTheFirstEdit() throws Exception {
    org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("pay", 0).edit().putBoolean("purchased_pay_s", true).commit();
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "undo.xlsx");
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    int[] b2 = SheetTestSupport.cell(1, 1);
    SheetTestSupport.finger(s, b2[0], b2[1], b2[0], b2[1]);
    SheetTestSupport.press(s, SpreadsheetLayoutManager.currencyFormatButton);
    assertEquals("\u00a510.00", s.getBook().getActiveSheet().getCellText(1, 1));
    SheetTestSupport.press(s, SpreadsheetLayoutManager.undoButton); // stayed disabled: the step came after the sheet's refresh
    SheetTestSupport.press(s, SpreadsheetLayoutManager.saveButton);
    try (org.apache.poi.ss.usermodel.Workbook back = org.apache.poi.ss.usermodel.WorkbookFactory.create(f)) {
      assertEquals("General", back.getSheetAt(0).getRow(1).getCell(1).getCellStyle().getDataFormatString());
    }
  }

  @Test
  @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
  public void mergeKeepsOnlyTheUpperLeftValue() throws Exception {
    org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("pay", 0).edit().putBoolean("purchased_pay_s", true).commit();
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "merge.xlsx");
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    int[] a2 = SheetTestSupport.cell(1, 0), b3 = SheetTestSupport.cell(2, 1);
    // dx and dy are half the distance between the centres of A2 and B3, so A2's centre plus them
    // gives A2's lower-right corner, where its end handle sits.
    int dx = (b3[0] - a2[0]) / 2, dy = (b3[1] - a2[1]) / 2; // from a cell's middle to its corner
    SheetTestSupport.finger(s, a2[0], a2[1], a2[0], a2[1]);
    // The second gesture starts on that corner and ends on B3's centre, widening the selection to
    // A2:B3.
    SheetTestSupport.finger(s, a2[0] + dx, a2[1] + dy, b3[0], b3[1] - 10, b3[0], b3[1]); // A2's end handle to B3
    SheetTestSupport.press(s, SpreadsheetLayoutManager.mergeCellsButton);
    android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog(); // "Merging keeps only the upper-left value."
    // The dialog is cast to the app's CustomDialog to reach its positive button, which confirms
    // the merge.
    SheetTestSupport.tap(((cn.norvavio.moffice.common.beans.CustomDialog) d).getPositiveButton());
    // B6 is read straight after the merge, so its sum must already be recomputed over the cells
    // the merge cleared.
    assertEquals("70", s.getBook().getActiveSheet().getCellText(5, 1)); // B6 = SUM(B2:B5) without the merged-away 10 and 20
    SheetTestSupport.press(s, SpreadsheetLayoutManager.saveButton);
    try (org.apache.poi.ss.usermodel.Workbook back = org.apache.poi.ss.usermodel.WorkbookFactory.create(f)) {
      org.apache.poi.ss.usermodel.Sheet sh = back.getSheetAt(0);
      // Read back: there is one region, A2:B3, A2 keeps "pear", and B3 is now blank.
      assertEquals("A2:B3", sh.getMergedRegion(0).formatAsString());
      assertEquals("pear", sh.getRow(1).getCell(0).getStringCellValue());
      assertEquals(org.apache.poi.ss.usermodel.CellType.BLANK, sh.getRow(2).getCell(1).getCellType());
    }
  }

  @Test
  @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
  public void boldKeepsTheFontsRgbColourAndStrikeout() throws Exception {
    org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("pay", 0).edit().putBoolean("purchased_pay_s", true).commit();
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "red.xlsx");
    // The file is reloaded as an XSSFWorkbook to give B2 a new style whose font is red and struck
    // out. The three bytes are red, green and blue, and are read back later as ARGB FFFF0000.
    try (org.apache.poi.xssf.usermodel.XSSFWorkbook wb = new org.apache.poi.xssf.usermodel.XSSFWorkbook(new java.io.FileInputStream(f))) {
      org.apache.poi.xssf.usermodel.XSSFFont red = wb.createFont();
      red.setColor(new org.apache.poi.xssf.usermodel.XSSFColor(new byte[] {(byte) 0xFF, 0, 0}, null));
      red.setStrikeout(true);
      org.apache.poi.ss.usermodel.CellStyle rs = wb.createCellStyle();
      rs.setFont(red);
      wb.getSheetAt(0).getRow(1).getCell(1).setCellStyle(rs);
      try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) { wb.write(out); }
    }
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    int[] b2 = SheetTestSupport.cell(1, 1);
    SheetTestSupport.finger(s, b2[0], b2[1], b2[0], b2[1]);
    SheetTestSupport.press(s, SpreadsheetLayoutManager.fontAttrButton);
    SheetTestSupport.tap(org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(cn.norvavio.moffice.R.id.et_main_toolbar_font_bold));
    SheetTestSupport.press(s, SpreadsheetLayoutManager.saveButton);
    try (org.apache.poi.xssf.usermodel.XSSFWorkbook back = new org.apache.poi.xssf.usermodel.XSSFWorkbook(new java.io.FileInputStream(f))) {
      org.apache.poi.xssf.usermodel.XSSFFont font = back.getSheetAt(0).getRow(1).getCell(1).getCellStyle().getFont();
      assertTrue(font.getBold());
      // Colour and strikeout are joined into one string, so a failure shows both at once.
      assertEquals("FFFF0000 struck", font.getXSSFColor().getARGBHex() + (font.getStrikeout() ? " struck" : "")); // it went black, not struck
    }
  }
  @Test
  @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
  public void percentOnAColumnOfManyNumbersInAnXls() throws Exception {
    org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("pay", 0).edit().putBoolean("purchased_pay_s", true).commit();
    File f = new File(tmp.getRoot(), "many.xls");
    try (org.apache.poi.hssf.usermodel.HSSFWorkbook wb = new org.apache.poi.hssf.usermodel.HSSFWorkbook()) {
      org.apache.poi.ss.usermodel.Sheet sh = wb.createSheet("Data");
      // Writes 4100 rows to column A, each holding i / 100.0, so the last, row 4099, holds 40.99.
      for (int i = 0; i < 4100; i++) sh.createRow(i).createCell(0).setCellValue(i / 100.0);
      try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) { wb.write(out); }
    }
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    int[] a1 = SheetTestSupport.cell(0, 0), grid = new int[2];
    SpreadsheetLayoutManager.gridView.getLocationInWindow(grid);
    // Taps at A1's x, 10 px below the grid view's top. That point falls on column A's header and
    // selects the whole column.
    SheetTestSupport.finger(s, a1[0], grid[1] + 10, a1[0], grid[1] + 10); // column A's header
    SheetTestSupport.press(s, SpreadsheetLayoutManager.percentFormatButton); // a new style for each cell: past the 4000 an .xls holds, nothing changed
    SheetTestSupport.press(s, SpreadsheetLayoutManager.saveButton);
    try (org.apache.poi.ss.usermodel.Workbook back = org.apache.poi.ss.usermodel.WorkbookFactory.create(f)) {
      // The last row is checked, so the test fails if the percent format stops partway down the
      // column.
      assertEquals("0.00%", back.getSheetAt(0).getRow(4099).getCell(0).getCellStyle().getDataFormatString());
    }
  }

  @Test
  @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
  public void mergeOverAMergedBlockTakesItIn() throws Exception {
    org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("pay", 0).edit().putBoolean("purchased_pay_s", true).commit();
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "title.xlsx");
    try (org.apache.poi.xssf.usermodel.XSSFWorkbook wb = new org.apache.poi.xssf.usermodel.XSSFWorkbook(new java.io.FileInputStream(f))) {
      // Writes "Title" into A10 and merges B10:C10 with POI, so the app opens a sheet where the
      // selection will cross an existing merge.
      wb.getSheetAt(0).createRow(9).createCell(0).setCellValue("Title");
      wb.getSheetAt(0).addMergedRegion(new org.apache.poi.ss.util.CellRangeAddress(9, 9, 1, 2));
      try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) { wb.write(out); }
    }
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    int[] a10 = SheetTestSupport.cell(9, 0), b11 = SheetTestSupport.cell(10, 1), d10 = SheetTestSupport.cell(9, 3);
    SheetTestSupport.finger(s, a10[0], a10[1], a10[0], a10[1]); // A10, its end handle over the merged B10:C10 to D10
    // cx, cy is the midpoint between the centres of A10 and B11, which is A10's lower-right corner
    // where its end handle sits. The drag ends on D10.
    int cx = (a10[0] + b11[0]) / 2, cy = (a10[1] + b11[1]) / 2;
    SheetTestSupport.finger(s, cx, cy, d10[0], d10[1] + 10, d10[0], d10[1]);
    // The selection reads A10:D10, covering the merged B10:C10 whole.
    assertEquals("A10:D10", s.getBook().getActiveSheet().getSelection().toString());
    SheetTestSupport.press(s, SpreadsheetLayoutManager.mergeCellsButton);
    SheetTestSupport.tap(((cn.norvavio.moffice.common.beans.CustomDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getPositiveButton()); // ended the app: MergedCellException
    SheetTestSupport.press(s, SpreadsheetLayoutManager.saveButton);
    try (org.apache.poi.ss.usermodel.Workbook back = org.apache.poi.ss.usermodel.WorkbookFactory.create(f)) {
      org.apache.poi.ss.usermodel.Sheet sh = back.getSheetAt(0);
      // Read back: a single region A10:D10 with B10:C10 absorbed into it, and "Title" kept in the
      // upper-left cell.
      assertEquals(1, sh.getNumMergedRegions());
      assertEquals("A10:D10", sh.getMergedRegion(0).formatAsString());
      assertEquals("Title", sh.getRow(9).getCell(0).getStringCellValue());
    }
  }

  /**
   * No UI here: the test performs FontStylePanel's two steps itself. It applies a font size
   * through applyStyle with a mask that marks only the size, then recalculates row heights.
   */
  @Test
  public void fontSizeFitsRowsWithoutAHeightOfTheirOwn() throws Exception {
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "rows.xlsx");
    Worksheet ws = SheetTestSupport.open(f.getPath()).get().getBook().getActiveSheet();
    ws.getEditor().setRowHeight(2, (short) 300, true); // row 3 set by hand
    for (int size : new int[] { 16, 8 }) { // as FontStylePanel.applyFontSize: the style, then the heights
      // CellRange(1, 0, 2, 1) selects A2:B3, covering both row 2 and the hand-sized row 3.
      ws.select(new CellRange(1, 0, 2, 1), 1, 0);
      CellInfo style = CellInfo.create();
      // Font height is stored in twentieths of a point: 16 pt is 320 and 8 pt is 160.
      style.getFont().setFontHeight((short) (size * 20));
      unnamed.StyleMask mask = new unnamed.StyleMask();
      mask.setFontSize(true);
      ws.applyStyle(ws.getSelection().getRanges(), style, mask);
      // The 16 pt pass makes the rows taller. The 8 pt pass must shrink them again, so the check
      // after the loop sees the smaller size.
      unnamed.RowHeightUpdater.update(null, ws, ws.getSelection().getRanges(), false);
    }
    // 8 pt is 160 twentieths, and 160 × 1.3 = 208 is the height expected for row 2 (index 1). Row
    // 3 must stay at 300 even though the selection covered it both times.
    assertEquals((int) (160 * 1.3), ws.getPoiSheet().getRow(1).getHeight()); // shrunk back for 8 pt
    assertEquals(300, ws.getPoiSheet().getRow(2).getHeight());
  }
}
