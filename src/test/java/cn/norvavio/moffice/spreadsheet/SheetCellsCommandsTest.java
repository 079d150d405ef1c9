/*
 * Drives the spreadsheet editor under Robolectric on workbooks built by SheetTestSupport or by POI
 * here. Row, column, fill and undo commands run through toolbar buttons, the fill popup or the
 * editor's own objects. Each result is checked in the live Worksheet and, in all tests but the
 * first, in the file read back with POI after Save. Cells are (row, column) from zero, so (6, 1)
 * is B7. SheetTestSupport.cell gives a cell's screen point; finger with the same start and end
 * taps there, and with more points it drags.
 */
package cn.norvavio.moffice.spreadsheet;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import unnamed.AutoFillTool;
import unnamed.CellRange;
import unnamed.Fill;
import unnamed.FillHelper;
import unnamed.Worksheet;

/** Insert and delete rows and columns; fill down and a number series. */
@RunWith(RobolectricTestRunner.class)
public class SheetCellsCommandsTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void insertDeleteAndFill() throws Exception {
    // The assertions show the built workbook's layout: the Item and Amount headers in row 1, pear
    // in A2, fig in A4, and a total of 100 under the amounts in column B.
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "cells.xlsx");
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    Worksheet ws = s.getBook().getActiveSheet();
    // CellRange takes first row, first column, last row, last column. The two ints after it are
    // the active cell, here A2 alone.
    ws.select(new CellRange(1, 0, 1, 0), 1, 0);
    SheetTestSupport.click(s, SpreadsheetLayoutManager.insertRowsButton);
    assertEquals("", ws.getCellText(1, 0));
    assertEquals("pear", ws.getCellText(2, 0));
    // After inserting a row above pear, the total sits in B7 and its formula names B3:B6. The
    // reference moved with the rows and the value is still 100.
    assertEquals("SUM(B3:B6)", ws.getFormula(6, 1));
    assertEquals("100", ws.getCellText(6, 1));
    // Delete rows acts on the still-selected empty row, which brings pear back to A2.
    SheetTestSupport.click(s, SpreadsheetLayoutManager.deleteRowsButton);
    assertEquals("pear", s.getBook().getActiveSheet().getCellText(1, 0));

    ws = s.getBook().getActiveSheet();
    ws.select(new CellRange(0, 1, 0, 1), 0, 1);
    // Inserting a column at B pushes Amount to C. Deleting the selected column brings it back to
    // B.
    SheetTestSupport.click(s, SpreadsheetLayoutManager.insertColumnsButton);
    assertEquals("Amount", s.getBook().getActiveSheet().getCellText(0, 2));
    SheetTestSupport.click(s, SpreadsheetLayoutManager.deleteColumnsButton);
    assertEquals("Amount", s.getBook().getActiveSheet().getCellText(0, 1));
    // the Sheet tab's button beside Delete cells moves the cells below up and deletes no sheet: its word says so
    assertEquals("Delete cells up", ((android.widget.Button) SpreadsheetLayoutManager.deleteSheetButton).getText().toString());
    // Pressing this button keeps all three sheets and shifts the cells below B1 up, so B1 shows
    // 10. Undo puts Amount back.
    SheetTestSupport.click(s, SpreadsheetLayoutManager.deleteSheetButton);
    assertEquals(3, s.getBook().getSheetCount());
    assertEquals("10", s.getBook().getActiveSheet().getCellText(0, 1));
    SheetTestSupport.click(s, SpreadsheetLayoutManager.undoButton);
    assertEquals("Amount", s.getBook().getActiveSheet().getCellText(0, 1));

    ws = s.getBook().getActiveSheet();
    // Types 1 into D2 and 3 into D3 through the keyboard panel controller.
    SpreadsheetLayoutManager.keyboardPanelController.commitInput(1, 3, 0, "1");
    SpreadsheetLayoutManager.keyboardPanelController.commitInput(2, 3, 0, "3");
    ws = s.getBook().getActiveSheet();
    // Auto fill over D2:D7 continues the step of 2 from D2 and D3, giving 1, 3, 5, 7, 9, 11. So D4
    // is 5 and D7 is 11.
    ws.select(new CellRange(1, 3, 6, 3), 1, 3);
    new AutoFillTool().autoFill();
    assertEquals("5", ws.getCellText(3, 3));
    assertEquals("11", ws.getCellText(6, 3));
    ws.select(new CellRange(1, 0, 3, 0), 1, 0);
    // Fill down over A2:A4 copies A2's pear into A3 and A4.
    FillHelper.fill(ws, Fill.Direction.DOWN);
    assertEquals("pear", ws.getCellText(3, 0));
    SheetTestSupport.click(s, SpreadsheetLayoutManager.undoButton); // takes back the fill only
    // A4 is fig again while D4 still reads 5: one Undo reverted only the latest command.
    assertEquals("fig", s.getBook().getActiveSheet().getCellText(3, 0));
    assertEquals("5", s.getBook().getActiveSheet().getCellText(3, 3));
    ws = s.getBook().getActiveSheet();
    // The expected text in A8 is what the cell above it holds in the built workbook.
    ws.select(new CellRange(7, 0, 7, 0), 7, 0); // one cell: the popup's Fill down copies the cell above (did nothing)
    SheetTestSupport.click(s, SpreadsheetLayoutManager.dropdownButton);
    android.view.View down = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow()
        .getContentView().findViewById(cn.norvavio.moffice.R.id.et_fill_down_item);
    SheetTestSupport.click(s, down);
    assertEquals("2024-03-05", s.getBook().getActiveSheet().getCellText(7, 0));
  }

  @Test
  @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
  public void undoKeepsTheSelectionForTheNextCommand() throws Exception {
    // Sets a boolean in the "pay" preferences before the file is opened. Each test from here on
    // does the same.
    org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("pay", 0).edit().putBoolean("purchased_pay_s", true).commit();
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "undo.xlsx");
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    int[] a2 = SheetTestSupport.cell(1, 0), b3 = SheetTestSupport.cell(2, 1), b4 = SheetTestSupport.cell(3, 1);
    SheetTestSupport.finger(s, a2[0], a2[1], a2[0], a2[1]);
    // The drag starts midway between the centres of A2 and B3, the corner where A2's end handle
    // sits. It ends on B4 after passing 10 px above it, which makes the selection A2:B4.
    SheetTestSupport.finger(s, (a2[0] + b3[0]) / 2, (a2[1] + b3[1]) / 2, b4[0], b4[1] - 10, b4[0], b4[1]); // A2's end handle to B4
    SheetTestSupport.press(s, SpreadsheetLayoutManager.insertRowsButton);
    SheetTestSupport.press(s, SpreadsheetLayoutManager.undoButton);
    // Delete rows must use the rows of A2:B4 selected before Insert and Undo. In the read-back,
    // Item is still in A1 and kiwi has moved up to A2.
    SheetTestSupport.press(s, SpreadsheetLayoutManager.deleteRowsButton); // rows 2 to 4 (Undo left A1 selected: the header row went)
    SheetTestSupport.press(s, SpreadsheetLayoutManager.saveButton);
    try (org.apache.poi.ss.usermodel.Workbook back = org.apache.poi.ss.usermodel.WorkbookFactory.create(f)) {
      assertEquals("Item", back.getSheetAt(0).getRow(0).getCell(0).getStringCellValue());
      assertEquals("kiwi", back.getSheetAt(0).getRow(1).getCell(0).getStringCellValue());
    }
  }

  @Test
  @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
  public void deleteColumnsInAnXlsWithARowTypedLater() throws Exception {
    org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("pay", 0).edit().putBoolean("purchased_pay_s", true).commit();
    File f = new File(tmp.getRoot(), "columns.xls");
    try (org.apache.poi.hssf.usermodel.HSSFWorkbook wb = new org.apache.poi.hssf.usermodel.HSSFWorkbook(); java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
      org.apache.poi.ss.usermodel.Sheet sh = wb.createSheet("Data");
      // Rows 1 and 2 get cells in A to E, and row 3 runs to H. Each value is row * 10 + column, so
      // H3 holds 27.
      for (int r = 0; r < 3; r++) {
        org.apache.poi.ss.usermodel.Row row = sh.createRow(r);
        for (int c = 0; c < (r < 2 ? 5 : 8); c++) row.createCell(c).setCellValue(r * 10 + c);
      }
      wb.write(out);
    }
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    int[] a5 = SheetTestSupport.cell(4, 0), c1 = SheetTestSupport.cell(0, 2);
    SheetTestSupport.finger(s, a5[0], a5[1], a5[0], a5[1]);
    // With A5 selected, 5 is committed through the grid's input connection. This creates a row
    // holding one cell.
    SpreadsheetLayoutManager.gridView.onCreateInputConnection(new android.view.inputmethod.EditorInfo()).commitText("5", 1); // a new row 5
    SheetTestSupport.idle();
    android.view.ViewGroup bar = (android.view.ViewGroup) SpreadsheetLayoutManager.keyboardPanelController.formulaEdit.getParent();
    for (int i = 0; i < bar.getChildCount(); i++)
      if (bar.getChildAt(i) instanceof android.widget.Button && s.getString(cn.norvavio.moffice.R.string.sheet_ok).equals(((android.widget.Button) bar.getChildAt(i)).getText().toString())) SheetTestSupport.tap(bar.getChildAt(i));
    SheetTestSupport.finger(s, c1[0], c1[1], c1[0], c1[1]);
    SheetTestSupport.press(s, SpreadsheetLayoutManager.deleteColumnsButton); // POI's HSSFRow.shiftCellsLeft ran past row 5's short cell array
    SheetTestSupport.press(s, SpreadsheetLayoutManager.saveButton);
    try (org.apache.poi.ss.usermodel.Workbook back = org.apache.poi.ss.usermodel.WorkbookFactory.create(f)) {
      org.apache.poi.ss.usermodel.Sheet sh = back.getSheetAt(0);
      // After column C is deleted, D1's 3 is in C1 and H3's 27 is in G3. Row 3 now has 7 cells,
      // and the typed 5 stays in A5.
      assertEquals(3, sh.getRow(0).getCell(2).getNumericCellValue(), 0);
      assertEquals(27, sh.getRow(2).getCell(6).getNumericCellValue(), 0);
      assertEquals(7, sh.getRow(2).getLastCellNum());
      assertEquals(5, sh.getRow(4).getCell(0).getNumericCellValue(), 0);
    }
  }

  @Test
  @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
  public void insertColumnMovesAMergeReachingPastTheLastCell() throws Exception {
    org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("pay", 0).edit().putBoolean("purchased_pay_s", true).commit();
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "title.xlsx");
    try (org.apache.poi.ss.usermodel.Workbook wb = org.apache.poi.ss.usermodel.WorkbookFactory.create(new java.io.FileInputStream(f))) {
      // D1 holds Note and the merge D1:E1 reaches column E, where no cell exists.
      wb.getSheetAt(0).getRow(0).createCell(3).setCellValue("Note"); // D1:E1 merged, E1 holds no cell
      wb.getSheetAt(0).addMergedRegion(new org.apache.poi.ss.util.CellRangeAddress(0, 0, 3, 4));
      try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) { wb.write(out); }
    }
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    int[] a1 = SheetTestSupport.cell(0, 0);
    SheetTestSupport.finger(s, a1[0], a1[1], a1[0], a1[1]);
    SheetTestSupport.press(s, SpreadsheetLayoutManager.insertColumnsButton); // POI shifted columns A to D only: the merge was dropped
    SheetTestSupport.press(s, SpreadsheetLayoutManager.saveButton);
    try (org.apache.poi.ss.usermodel.Workbook back = org.apache.poi.ss.usermodel.WorkbookFactory.create(f)) {
      // With a column inserted at A, Note moves to E1, and the only merged region is now E1:F1.
      assertEquals("Note", back.getSheetAt(0).getRow(0).getCell(4).getStringCellValue());
      assertEquals("[E1:F1]", String.valueOf(back.getSheetAt(0).getMergedRegions().stream().map(m -> m.formatAsString()).collect(java.util.stream.Collectors.toList())));
    }
  }

  @Test
  @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
  public void insertColumnInAnXlsMovesItsCommentLinkAndMerge() throws Exception {
    org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("pay", 0).edit().putBoolean("purchased_pay_s", true).commit();
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "notes.xls");
    try (org.apache.poi.ss.usermodel.Workbook wb = org.apache.poi.ss.usermodel.WorkbookFactory.create(new java.io.FileInputStream(f))) {
      org.apache.poi.ss.usermodel.Sheet sh = wb.getSheetAt(0);
      // Puts a comment on B3 and a link on B4. B5 is then blanked so that A5:B5 can be merged.
      noteAndLink(sh, sh.getRow(2).getCell(1), sh.getRow(3).getCell(1)); // B3, B4
      sh.getRow(4).getCell(1).setBlank(); // A5:B5 merged
      sh.addMergedRegion(new org.apache.poi.ss.util.CellRangeAddress(4, 4, 0, 1));
      try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) { wb.write(out); }
    }
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    int[] a1 = SheetTestSupport.cell(0, 0);
    SheetTestSupport.finger(s, a1[0], a1[1], a1[0], a1[1]);
    SheetTestSupport.press(s, SpreadsheetLayoutManager.insertColumnsButton); // POI's HSSFSheet.shiftColumns moved the cells only
    SheetTestSupport.press(s, SpreadsheetLayoutManager.saveButton);
    try (org.apache.poi.ss.usermodel.Workbook back = org.apache.poi.ss.usermodel.WorkbookFactory.create(f)) {
      org.apache.poi.ss.usermodel.Sheet sh = back.getSheetAt(0);
      // The comment, the link and the merge each moved one column right: C3, C4 and B5:C5.
      assertEquals("[C3]", sh.getCellComments().keySet().toString());
      assertEquals("C4", new org.apache.poi.ss.util.CellAddress(sh.getHyperlinkList().get(0).getFirstRow(), sh.getHyperlinkList().get(0).getFirstColumn()).formatAsString());
      assertEquals("B5:C5", sh.getMergedRegion(0).formatAsString());
    }
  }

  @Test
  @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
  public void deletedRowTakesItsCommentAndLinkAlong() throws Exception {
    org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("pay", 0).edit().putBoolean("purchased_pay_s", true).commit();
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "gone.xls");
    try (org.apache.poi.ss.usermodel.Workbook wb = org.apache.poi.ss.usermodel.WorkbookFactory.create(new java.io.FileInputStream(f))) {
      org.apache.poi.ss.usermodel.Sheet sh = wb.getSheetAt(0);
      noteAndLink(sh, sh.getRow(2).getCell(0), sh.getRow(2).getCell(1)); // apple in A3, its 20 in B3
      try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) { wb.write(out); }
    }
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    int[] grid = new int[2], a3 = SheetTestSupport.cell(2, 0);
    SpreadsheetLayoutManager.gridView.getLocationInWindow(grid);
    // hx is the middle of the row-header strip in window coordinates, so tapping at a3's height
    // selects all of row 3.
    int hx = grid[0] + SpreadsheetLayoutManager.gridView.getSheetModel().headerWidth() / 2;
    SheetTestSupport.finger(s, hx, a3[1], hx, a3[1]); // row header 3
    SheetTestSupport.press(s, SpreadsheetLayoutManager.deleteRowsButton); // the note and the link stayed, on fig's row
    SheetTestSupport.press(s, SpreadsheetLayoutManager.saveButton);
    try (org.apache.poi.ss.usermodel.Workbook back = org.apache.poi.ss.usermodel.WorkbookFactory.create(f)) {
      org.apache.poi.ss.usermodel.Sheet sh = back.getSheetAt(0);
      // After row 3 is deleted, fig sits in row 3, and no comment or link is left anywhere on the
      // sheet.
      assertEquals("fig", sh.getRow(2).getCell(0).getStringCellValue());
      assertEquals("{}", sh.getCellComments().toString());
      assertEquals(0, sh.getHyperlinkList().size());
    }
  }

  @Test
  @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
  public void deleteColumnAfterInsertColumnInAnXlsKeepsTheCellsMovedIn() throws Exception {
    org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("pay", 0).edit().putBoolean("purchased_pay_s", true).commit();
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "twice.xls");
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    int[] a1 = SheetTestSupport.cell(0, 0), b1 = SheetTestSupport.cell(0, 1);
    SheetTestSupport.finger(s, a1[0], a1[1], a1[0], a1[1]);
    SheetTestSupport.press(s, SpreadsheetLayoutManager.insertColumnsButton);
    SheetTestSupport.finger(s, b1[0], b1[1], b1[0], b1[1]); // the items, now in B
    // Column A is now the inserted empty column and B holds the items; deleting B shifts the
    // amounts back from C to B.
    SheetTestSupport.press(s, SpreadsheetLayoutManager.deleteColumnsButton); // the total read SUM(C2:C5), 0
    // B6 totals 100 again, so the formula follows the cells shifted left.
    assertEquals("100", s.getBook().getActiveSheet().getCellText(5, 1));
    SheetTestSupport.press(s, SpreadsheetLayoutManager.saveButton);
    try (org.apache.poi.ss.usermodel.Workbook back = org.apache.poi.ss.usermodel.WorkbookFactory.create(f)) {
      org.apache.poi.ss.usermodel.Sheet sh = back.getSheetAt(0);
      // Read back, the amounts are in B again (B2 is 10) and the total names B2:B5. A2 has no
      // cell, because the inserted column stayed empty.
      assertEquals(10, sh.getRow(1).getCell(1).getNumericCellValue(), 0); // the file held the deleted "pear"
      assertEquals("SUM(B2:B5)", sh.getRow(5).getCell(1).getCellFormula());
      assertEquals(null, sh.getRow(1).getCell(0));
    }
  }

  @Test
  @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
  public void fillDownKeepsTheSheetsNamedLikeCells() throws Exception {
    org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("pay", 0).edit().putBoolean("purchased_pay_s", true).commit();
    File f = new File(tmp.getRoot(), "quarters.xls");
    try (org.apache.poi.hssf.usermodel.HSSFWorkbook wb = new org.apache.poi.hssf.usermodel.HSSFWorkbook(); java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
      // Sum is sheet 0. Q1 holds 1, 2, 3 in A1:A3 and Q2 holds 10, 20, 30, and Sum!A1 adds Q1!A1
      // and Q2!A1. The sheet names Q1 and Q2 could also be read as cell names.
      org.apache.poi.ss.usermodel.Sheet sum = wb.createSheet("Sum");
      for (String q : new String[] {"Q1", "Q2"}) {
        org.apache.poi.ss.usermodel.Sheet sh = wb.createSheet(q);
        for (int r = 0; r < 3; r++) sh.createRow(r).createCell(0).setCellValue(q.equals("Q1") ? r + 1 : 10 * (r + 1));
      }
      sum.createRow(0).createCell(0).setCellFormula("Q1!A1+Q2!A1");
      wb.write(out);
    }
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    int[] a1 = SheetTestSupport.cell(0, 0), b2 = SheetTestSupport.cell(1, 1), a3 = SheetTestSupport.cell(2, 0);
    SheetTestSupport.finger(s, a1[0], a1[1], a1[0], a1[1]);
    // Drags A1's end handle down to A3, so the selection becomes A1:A3 for the fill.
    SheetTestSupport.finger(s, (a1[0] + b2[0]) / 2, (a1[1] + b2[1]) / 2, a3[0], a3[1] - 10, a3[0], a3[1]); // A1's end handle to A3
    SheetTestSupport.press(s, SpreadsheetLayoutManager.dropdownButton);
    SheetTestSupport.tap(org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow()
        .getContentView().findViewById(cn.norvavio.moffice.R.id.et_fill_down_item)); // the sheet names moved too: 'Q2'!A2+#REF!A2
    // Fill down moves only the row in each reference and keeps the sheet names, quoted. A3 gets
    // 'Q1'!A3+'Q2'!A3.
    assertEquals("'Q1'!A3+'Q2'!A3", s.getBook().getActiveSheet().getFormula(2, 0));
    SheetTestSupport.press(s, SpreadsheetLayoutManager.saveButton);
    try (org.apache.poi.ss.usermodel.Workbook back = org.apache.poi.ss.usermodel.WorkbookFactory.create(f)) {
      // The saved results: A2 is 2 + 20 = 22 and A3 is 3 + 30 = 33.
      assertEquals(22, back.getSheetAt(0).getRow(1).getCell(0).getNumericCellValue(), 0);
      assertEquals(33, back.getSheetAt(0).getRow(2).getCell(0).getNumericCellValue(), 0);
    }
  }

  @Test
  @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
  public void insertRowAboveAChartsDataMovesItsSeries() throws Exception {
    org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("pay", 0).edit().putBoolean("purchased_pay_s", true).commit();
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "chart.xlsx");
    try (org.apache.poi.xssf.usermodel.XSSFWorkbook wb = new org.apache.poi.xssf.usermodel.XSSFWorkbook(new java.io.FileInputStream(f))) {
      org.apache.poi.xssf.usermodel.XSSFSheet sh = wb.getSheet("Data");
      org.apache.poi.xssf.usermodel.XSSFDrawing dr = sh.createDrawingPatriarch();
      org.apache.poi.xssf.usermodel.XSSFChart ch = dr.createChart(dr.createAnchor(0, 0, 0, 0, 3, 1, 7, 9)); // D2:G9
      org.apache.poi.xddf.usermodel.chart.XDDFChartData data = ch.createData(org.apache.poi.xddf.usermodel.chart.ChartTypes.BAR,
          ch.createCategoryAxis(org.apache.poi.xddf.usermodel.chart.AxisPosition.BOTTOM), ch.createValueAxis(org.apache.poi.xddf.usermodel.chart.AxisPosition.LEFT));
      // One bar series: categories from A2:A5, values from B2:B5.
      data.addSeries(org.apache.poi.xddf.usermodel.chart.XDDFDataSourcesFactory.fromStringCellRange(sh, new org.apache.poi.ss.util.CellRangeAddress(1, 4, 0, 0)),
          org.apache.poi.xddf.usermodel.chart.XDDFDataSourcesFactory.fromNumericCellRange(sh, new org.apache.poi.ss.util.CellRangeAddress(1, 4, 1, 1)));
      ch.plot(data);
      try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) { wb.write(out); }
    }
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    int[] grid = new int[2], a2 = SheetTestSupport.cell(1, 0), e5 = SheetTestSupport.cell(4, 4);
    SpreadsheetLayoutManager.gridView.getLocationInWindow(grid);
    int hx = grid[0] + SpreadsheetLayoutManager.gridView.getSheetModel().headerWidth() / 2;
    // Tapping the row header selects row 2, and the inserted row goes above the chart's data.
    SheetTestSupport.finger(s, hx, a2[1], hx, a2[1]); // row header 2
    SheetTestSupport.press(s, SpreadsheetLayoutManager.insertRowsButton);
    // Tapping E5, which lies over the chart, starts another activity. Its intent carries the
    // chart's data under "chartData".
    SheetTestSupport.finger(s, e5[0], e5[1], e5[0], e5[1]); // the chart
    android.content.Intent screen = org.robolectric.Shadows.shadowOf(s).getNextStartedActivity();
    // The series values read 10 to 40, which are the amounts that now sit one row lower.
    assertEquals("[10.0, 20.0, 30.0, 40.0]", java.util.Arrays.toString(((unnamed.ChartData) screen.getSerializableExtra("chartData")).series.get(0))); // [0.0, 10.0, 20.0, 30.0]
    SheetTestSupport.press(s, SpreadsheetLayoutManager.saveButton);
    try (org.apache.poi.xssf.usermodel.XSSFWorkbook back = new org.apache.poi.xssf.usermodel.XSSFWorkbook(new java.io.FileInputStream(f))) {
      org.apache.poi.xddf.usermodel.chart.XDDFChartData.Series series = back.getSheet("Data").getDrawingPatriarch().getCharts().get(0).getChartSeries().get(0).getSeries(0);
      // The saved references moved down one row: values to B3:B6 and categories to A3:A6.
      assertEquals("Data!$B$3:$B$6", series.getValuesData().getDataRangeReference()); // Data!$B$2:$B$5
      assertEquals("Data!$A$3:$A$6", series.getCategoryData().getDataRangeReference());
    }
  }

  /** A comment on one cell and a web link on another. */
  private static void noteAndLink(org.apache.poi.ss.usermodel.Sheet sh, org.apache.poi.ss.usermodel.Cell noted, org.apache.poi.ss.usermodel.Cell linked) {
    // Both cells must already exist. The comment's anchor comes from the sheet's drawing
    // patriarch, and the link is a URL hyperlink.
    org.apache.poi.ss.usermodel.CreationHelper make = sh.getWorkbook().getCreationHelper();
    org.apache.poi.ss.usermodel.Comment c = sh.createDrawingPatriarch().createCellComment(make.createClientAnchor());
    c.setString(make.createRichTextString("note"));
    noted.setCellComment(c);
    org.apache.poi.ss.usermodel.Hyperlink h = make.createHyperlink(org.apache.poi.common.usermodel.HyperlinkType.URL);
    h.setAddress("http://example.com/");
    linked.setHyperlink(h);
  }
}
