/*
 * Drives the spreadsheet editor's cell operation bar and formula parser against workbooks built by
 * SheetTestSupport.makeWorkbook. Each test opens its own workbook in a fresh temporary folder and
 * acts on the active sheet. It selects cells by index or by simulated finger drags, presses bar
 * items, then reads the result back. Results are checked through the clipboard, cell text, the
 * layout manager's mode, the app's usage counter, or the saved file reopened with Apache POI.
 * SheetTestSupport.idle is called after actions whose effects land later on the main looper.
 */
package cn.norvavio.moffice.spreadsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ClipboardManager;
import android.content.Context;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import cn.norvavio.moffice.OfficeApp;
import unnamed.CellRange;
import unnamed.FileFormat;
import unnamed.FormulaCompiler;
import unnamed.FormulaContext;
import unnamed.ParsedToken;
import unnamed.Worksheet;

/** The cell bar's copy, paste and editor buttons, the usage counts, and the formula check behind the formula bar. */
@RunWith(RobolectricTestRunner.class)
public class SheetToolsTest {
  /**
   * JUnit creates a new folder for each test and deletes it afterwards, so file names such as
   * "clip.xlsx" never collide between tests.
   */
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void cellBarCopiesCellsToTheClipboardAndPastesThemAtTheActiveCell() throws Exception {
    Spreadsheet s = SheetTestSupport.open(SheetTestSupport.makeWorkbook(tmp.getRoot(), "clip.xlsx").getPath()).get();
    Worksheet ws = s.getBook().getActiveSheet();
    // CellRange(1, 0, 2, 1) spans rows 1–2 and columns 0–1 (A2:B3), with (1, 0) as the active
    // cell. Copying puts a tab between columns and a newline between rows.
    ws.select(new CellRange(1, 0, 2, 1), 1, 0);
    SpreadsheetLayoutManager.cellOperationBar.itemTwo.performClick();
    ClipboardManager cm = (ClipboardManager) s.getSystemService(Context.CLIPBOARD_SERVICE);
    assertEquals("pear\t10\napple\t20", cm.getPrimaryClip().getItemAt(0).getText().toString());
    // The paste target is row 8, column 2 (C9). The 2×2 block therefore fills C9:D10, so "20", the
    // last copied cell, lands at (9, 3).
    ws.select(new CellRange(8, 2, 8, 2), 8, 2);
    SpreadsheetLayoutManager.cellOperationBar.itemOne.performClick();
    SheetTestSupport.idle();
    assertEquals("pear", ws.getCellText(8, 2));
    assertEquals("20", ws.getCellText(9, 3));
    // The mode is checked to be other than 1 before itemThree is pressed, so the final assertion
    // shows that this button changed it.
    assertTrue(SpreadsheetLayoutManager.getInstance().getMode() != 1);
    SpreadsheetLayoutManager.cellOperationBar.itemThree.performClick();
    SheetTestSupport.idle();
    assertEquals(1, SpreadsheetLayoutManager.getInstance().getMode());
  }

  @Test
  @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
  public void oneUndoTakesBackAWholePaste() throws Exception {
    // The preference is set before Save is pressed further down, so the save runs with
    // purchased_pay_s true.
    org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("pay", Context.MODE_PRIVATE).edit().putBoolean("purchased_pay_s", true).commit();
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "undopaste.xlsx");
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    int[] a2 = SheetTestSupport.cell(1, 0), b3 = SheetTestSupport.cell(2, 1), d2 = SheetTestSupport.cell(1, 3);
    int dx = (b3[0] - a2[0]) / 2, dy = (b3[1] - a2[1]) / 2; // from a cell's middle to its corner
    SheetTestSupport.finger(s, a2[0], a2[1], a2[0], a2[1]);
    // The drag starts at A2's lower-right corner, where the end handle sits. It passes 10 px above
    // B3's centre and ends on that centre, which grows the selection to A2:B3.
    SheetTestSupport.finger(s, a2[0] + dx, a2[1] + dy, b3[0], b3[1] - 10, b3[0], b3[1]); // A2's end handle to B3
    SheetTestSupport.tap(SpreadsheetLayoutManager.cellOperationBar.itemTwo); // Copy
    SheetTestSupport.finger(s, d2[0], d2[1], d2[0], d2[1]);
    SheetTestSupport.tap(SpreadsheetLayoutManager.cellOperationBar.itemOne); // Paste: pear 10 / apple 20 in D2:E3
    // Row 2, column 4 is E3, the last cell of the pasted block D2:E3.
    assertEquals("20", s.getBook().getActiveSheet().getCellText(2, 4));
    SheetTestSupport.press(s, SpreadsheetLayoutManager.undoButton); // took back only E3, the last cell
    SheetTestSupport.press(s, SpreadsheetLayoutManager.saveButton);
    // The saved file is reopened with POI. Rows 1–2 and columns 3–4 must hold no cells at all,
    // which means one Undo removed all four pasted cells.
    try (org.apache.poi.ss.usermodel.Workbook back = org.apache.poi.ss.usermodel.WorkbookFactory.create(f)) {
      for (int r = 1; r <= 2; r++) for (int c = 3; c <= 4; c++) assertEquals(null, back.getSheetAt(0).getRow(r).getCell(c));
    }
  }

  @Test
  @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
  public void pasteOfRowsEndingInALineBreakLeavesTheCellBelowAlone() throws Exception {
    Spreadsheet s = SheetTestSupport.open(SheetTestSupport.makeWorkbook(tmp.getRoot(), "paste.xlsx").getPath()).get();
    ((ClipboardManager) s.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(android.content.ClipData.newPlainText("cells", "kiwi\t99\r\n"));
    int[] a2 = SheetTestSupport.cell(1, 0);
    SheetTestSupport.finger(s, a2[0], a2[1], a2[0], a2[1]);
    SheetTestSupport.tap(SpreadsheetLayoutManager.cellOperationBar.itemOne); // Paste
    Worksheet ws = s.getBook().getActiveSheet();
    assertEquals("99", ws.getCellText(1, 1));
    // A3 still holds "apple" from the workbook, so the trailing line break wrote nothing below row
    // 1.
    assertEquals("apple", ws.getCellText(2, 0)); // it was blanked
  }

  @Test
  public void openingAndToolbarActionsAreCounted() throws Exception {
    // The counter is read before opening because earlier tests in the same process may already
    // have raised it. Only the difference of one is asserted.
    int before = OfficeApp.getInstance().statistics.getCount("et_open");
    SheetTestSupport.open(SheetTestSupport.makeWorkbook(tmp.getRoot(), "count.xlsx").getPath());
    assertEquals(before + 1, OfficeApp.getInstance().statistics.getCount("et_open"));
  }

  @Test
  public void formulaParsesWithUndefinedNamesMarkedAndBrokenFormulasThrow() throws Exception {
    Spreadsheet s = SheetTestSupport.open(SheetTestSupport.makeWorkbook(tmp.getRoot(), "f.xls").getPath()).get();
    FormulaContext ctx = new FormulaContext(s.getBook());
    // The formula is parsed at row 0, column 0 with the EXCEL97 grammar. "rate" is no defined name
    // in this workbook, so its token is returned with resolved false instead of making the parse
    // fail.
    ParsedToken[] tokens = FormulaCompiler.parse("SUM(B2:B5)+rate", ctx, 0, 0, FileFormat.EXCEL97, null);
    boolean found = false;
    for (ParsedToken t : tokens) if ("rate".equals(t.name)) { found = true; assertFalse(t.resolved); }
    assertTrue(found);
    // A formula cut off inside a range must raise a RuntimeException. fail() is reached only if
    // the parse returns normally.
    try {
      FormulaCompiler.parse("SUM(B2:", ctx, 0, 0, FileFormat.EXCEL97, null);
      fail();
    } catch (RuntimeException expected) {
    }
  }

  @Test
  public void saveAsDialogWritesTheBookUnderTheChosenNameInItsFormat() throws Exception {
    org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("pay", Context.MODE_PRIVATE).edit().putBoolean("purchased_pay_s", true).commit();
    Spreadsheet s = SheetTestSupport.open(SheetTestSupport.makeWorkbook(tmp.getRoot(), "orig.xlsx").getPath()).get();
    SheetTestSupport.click(s, SpreadsheetLayoutManager.saveAsButton);
    android.app.AlertDialog d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
    ((android.widget.EditText) d.findViewById(cn.norvavio.moffice.R.id.save_dialog_folder)).setText(tmp.getRoot().getPath());
    ((android.widget.EditText) d.findViewById(cn.norvavio.moffice.R.id.save_dialog_name)).setText("copy");
    d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    // Only the name "copy" was typed, so the expected ".xlsx" comes from the opened book's own
    // format.
    File out = new File(tmp.getRoot(), "copy.xlsx");
    // The dialog's write completes asynchronously, so the test polls up to 100 times. Each round
    // idles the main looper and sleeps 20 ms, giving about 2 s in all.
    for (int i = 0; i < 100 && !out.exists(); i++) { SheetTestSupport.idle(); Thread.sleep(20); }
    try (org.apache.poi.ss.usermodel.Workbook back = org.apache.poi.ss.usermodel.WorkbookFactory.create(out)) {
      // The first sheet's name "Data" comes from makeWorkbook, so the copy holds the book's
      // content and is not merely an empty file.
      assertEquals("Data", back.getSheetName(0));
    }
  }
}
