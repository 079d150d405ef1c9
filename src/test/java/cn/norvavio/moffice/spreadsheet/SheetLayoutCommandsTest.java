/*
 * Covers freezing panes, sorting and sheet protection through the activity's buttons, its dialogs
 * and direct Worksheet calls, and checks many results by rereading the saved file with Apache POI.
 * Each test generates a workbook or builds one with POI, opens it, acts by taps, presses or model
 * calls, then reads the Worksheet, the SheetModel's geometry or the saved sheet. Shared helpers:
 * tap clicks a dialog control only when it is shown with a size, status reads the protect panel's
 * text, saved sets the purchased flag, presses save and returns the Data sheet read back, and drag
 * builds a ten-point scrolling path.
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
import java.io.FileInputStream;
import java.io.FileOutputStream;

import android.view.View;
import android.widget.TextView;

import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cn.norvavio.moffice.R;
import unnamed.PasswordDialog;

import unnamed.CellRange;
import unnamed.Worksheet;

/** Freeze panes, sort ascending and descending, and sheet protection with a password (typed input too), set and removed from its dialogs and saved. */
@RunWith(RobolectricTestRunner.class)
public class SheetLayoutCommandsTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void freezeSortAndProtect() throws Exception {
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "layout.xlsx");
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    Worksheet ws = s.getBook().getActiveSheet();
    // Freezing at B2 (row 1, column 1) must freeze the one row above it, so frozenRows is 1.
    ws.select(new CellRange(1, 1, 1, 1), 1, 1);
    SheetTestSupport.click(s, SpreadsheetLayoutManager.freezePanesButton);
    assertTrue(ws.isFrozen());
    assertEquals(1, ws.frozenRows());
    // A second press of the same button turns the freeze off.
    SheetTestSupport.click(s, SpreadsheetLayoutManager.freezePanesButton);
    assertFalse(ws.isFrozen());

    // Rows 1 to 4 of columns A and B, with column A active. The assertions expect the rows ordered
    // by A.
    ws.select(new CellRange(1, 0, 4, 1), 1, 0);
    SheetTestSupport.click(s, SpreadsheetLayoutManager.sortAscendingButton);
    assertEquals("apple", ws.getCellText(1, 0));
    // Column B moves with column A, so apple's row carries 20 to row 1.
    assertEquals("20", ws.getCellText(1, 1));
    assertEquals("pear", ws.getCellText(4, 0));
    SheetTestSupport.click(s, SpreadsheetLayoutManager.sortDescendingButton);
    assertEquals("pear", ws.getCellText(1, 0));
    assertEquals("apple", ws.getCellText(4, 0));

    // protect takes the password and 13 options, all false here.
    ws.getProtection().protect("pw", new boolean[13]);
    assertTrue(ws.getRestrictions().isRestricted(2, 2));
    // While protected, editCellAt refuses the restricted cell.
    assertFalse(SpreadsheetLayoutManager.keyboardPanelController.editCellAt(2, 2));
    ws.select(new CellRange(2, 2, 2, 2), 2, 2);
    // The grid's input connection is the path typing takes when no editor is open. On the
    // restricted cell, commitText returns false and the cell stays empty.
    android.view.inputmethod.InputConnection typed = SpreadsheetLayoutManager.gridView.onCreateInputConnection(new android.view.inputmethod.EditorInfo());
    assertFalse(typed.commitText("x", 1));
    assertEquals("", ws.getCellText(2, 2));
    // Only the password given to protect verifies.
    assertFalse(ws.getProtection().verifyPassword("nope"));
    assertTrue(ws.getProtection().verifyPassword("pw"));
    ws.getProtection().unprotect();
    assertTrue(SpreadsheetLayoutManager.keyboardPanelController.editCellAt(2, 2));
    // The same connection, taken while the sheet was protected, accepts text once protection is
    // off. commitAndRun(null) then writes the text into the cell.
    assertTrue(typed.commitText("x", 1));
    assertTrue(SpreadsheetLayoutManager.keyboardPanelController.commitAndRun(null));
    assertEquals("x", ws.getCellText(2, 2));
  }

  /** Taps a control of a dialog as a user would: it must be shown with a size. */
  private static void tap(View v) {
    assertTrue("not on screen: " + v, v.isShown() && v.getWidth() > 0 && v.getHeight() > 0);
    v.performClick();
    // Lets work posted by the click run before the caller checks its effect.
    SheetTestSupport.idle();
  }

  private static String status() {
    return ((TextView) SpreadsheetLayoutManager.protectPanel.findViewById(R.id.et_status_text)).getText().toString();
  }

  private static XSSFSheet saved(Spreadsheet s, File f) throws Exception {
    // The purchased flag is set before the save press, and the file is then read back from disk.
    org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("pay", android.content.Context.MODE_PRIVATE).edit().putBoolean("purchased_pay_s", true).commit();
    SheetTestSupport.click(s, SpreadsheetLayoutManager.saveButton);
    try (XSSFWorkbook back = new XSSFWorkbook(new FileInputStream(f))) { return back.getSheet("Data"); }
  }

  @Test
  @Config(qualifiers = "w360dp-h640dp-xhdpi")
  @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the tool bar as wide as drawn
  public void freezeWhileScrolledKeepsTheRowsInViewAndReopensSo() throws Exception {
    File f = new File(tmp.getRoot(), "scrolled.xlsx");
    // Builds an 80-row sheet, far taller than the 640 dp screen, so the view can scroll and freeze
    // with rows above it.
    try (XSSFWorkbook wb = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(f)) {
      XSSFSheet sh = wb.createSheet("Data");
      for (int i = 0; i < 80; i++) for (int j = 0; j < 12; j++) sh.createRow(i).createCell(j).setCellValue(i + j);
      wb.write(out);
    }
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    cn.norvavio.moffice.spreadsheet.view.SheetModel m = SpreadsheetLayoutManager.gridView.getSheetModel();
    int dx = m.columnX(2), dy = m.rowY(15); // a drag that brings C16 to the top left
    // drag subtracts dx and dy from the start point, so the finger moves up and left by C16's
    // offsets and the sheet scrolls by the same amount.
    drag(s, 600, 1000, dx, dy);
    int[] e19 = SheetTestSupport.cell(18, 4);
    SheetTestSupport.finger(s, e19[0], e19[1], e19[0], e19[1]);
    // With C16 at the top left, freezing at E19 freezes the visible rows 16 to 18 and columns C
    // and D.
    SheetTestSupport.press(s, SpreadsheetLayoutManager.freezePanesButton);
    // band is the height of rows 16 to 18, indexes 15 to 17.
    int band = m.rowY(18) - m.rowY(15);
    // Pass 0 checks the live grid, then saves and reopens. Pass 1 repeats the same checks on the
    // reopened file and stops.
    for (int pass = 0; pass < 2; pass++) {
      // The finger moves 300 pixels up from (500, 900) with dx 0, so only rows scroll.
      drag(s, 500, 900, 0, 300); // the sheet scrolls under the frozen rows 16-18
      // getRowTop gives a row's top in view pixels, header included. Row index 15 must stay right
      // under the header.
      assertEquals("row 16 stays at the top", m.headerHeight(), m.getRowTop(15));
      assertEquals("column C at the left", m.headerWidth(), m.getColumnLeft(2));
      assertTrue("row 19 scrolled under them", m.getRowTop(18) < m.headerHeight() + band);
      int[] g = new int[2];
      SpreadsheetLayoutManager.gridView.getLocationInWindow(g);
      // A tap 10 pixels inside the top-left of the cell area, in window coordinates, must land in
      // the frozen corner.
      SheetTestSupport.finger(s, g[0] + m.headerWidth() + 10, g[1] + m.headerHeight() + 10, g[0] + m.headerWidth() + 10, g[1] + m.headerHeight() + 10);
      assertEquals("the frozen corner shows C16", "C16", s.getBook().getActiveSheet().getSelection().toString());
      if (pass == 1) break;
      org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("pay", android.content.Context.MODE_PRIVATE).edit().putBoolean("purchased_pay_s", true).commit();
      SheetTestSupport.press(s, SpreadsheetLayoutManager.saveButton);
      // The file saved in pass 0 is read back with POI to check the pane it records.
      XSSFSheet back = new XSSFWorkbook(new FileInputStream(f)).getSheet("Data");
      org.apache.poi.ss.util.PaneInformation p = back.getPaneInformation();
      // Two frozen columns and three frozen rows, with the scrolling part starting at row index 18
      // and column index 4, which is E19.
      assertEquals("2,3 18,4", p.getVerticalSplitPosition() + "," + p.getHorizontalSplitPosition() + " " + p.getHorizontalSplitTopRow() + "," + p.getVerticalSplitLeftColumn());
      // The saved top-left visible cell is row index 15, column index 2 (C16), so reopening shows
      // the same view.
      assertEquals("15,2", back.getTopRow() + "," + back.getLeftCol());
      // The reopened activity has a new grid, so the model is fetched again for pass 1.
      s = SheetTestSupport.open(f.getPath()).get();
      m = SpreadsheetLayoutManager.gridView.getSheetModel();
    }
  }

  @Test
  @Config(qualifiers = "w360dp-h640dp-xhdpi")
  public void undoAfterFreezeTakesBackTheFreezeAlone() throws Exception {
    org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("pay", android.content.Context.MODE_PRIVATE).edit().putBoolean("purchased_pay_s", true).commit();
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "frozen.xlsx");
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    // Types 7 into row index 1, column index 3 (D2), then the close button ends the editing before
    // B3 is tapped and frozen.
    SheetTestSupport.type(s, 1, 3, "7");
    SheetTestSupport.tap(s.findViewById(cn.norvavio.moffice.R.id.et_close_button));
    int[] b3 = SheetTestSupport.cell(2, 1);
    SheetTestSupport.finger(s, b3[0], b3[1], b3[0], b3[1]);
    SheetTestSupport.press(s, SpreadsheetLayoutManager.freezePanesButton);
    assertTrue(s.getBook().getActiveSheet().isFrozen());
    SheetTestSupport.press(s, SpreadsheetLayoutManager.undoButton); // took back the 7 too: the freeze was no step of its own
    assertFalse(s.getBook().getActiveSheet().isFrozen());
    SheetTestSupport.press(s, SpreadsheetLayoutManager.saveButton);
    try (XSSFWorkbook back = new XSSFWorkbook(new FileInputStream(f))) {
      // D2 still holds 7, so the undo took back only the freeze.
      assertEquals(7, back.getSheetAt(0).getRow(1).getCell(3).getNumericCellValue(), 0);
      // POI's getPaneInformation returns null when the sheet has no split or freeze saved.
      assertEquals(null, back.getSheetAt(0).getPaneInformation());
    }
  }

  @Test
  @Config(qualifiers = "w360dp-h640dp-xhdpi")
  public void headerLineInABandFrozenWhileScrolledResizesItsOwnRowAndColumn() throws Exception {
    File f = new File(tmp.getRoot(), "band.xlsx");
    try (XSSFWorkbook wb = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(f)) {
      XSSFSheet sh = wb.createSheet("Data");
      // 80 rows of 12 cells, each holding i + j.
      for (int i = 0; i < 80; i++) { org.apache.poi.ss.usermodel.Row r = sh.createRow(i); for (int j = 0; j < 12; j++) r.createCell(j).setCellValue(i + j); }
      wb.write(out);
    }
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    cn.norvavio.moffice.spreadsheet.view.SheetModel m = SpreadsheetLayoutManager.gridView.getSheetModel();
    drag(s, 600, 1000, m.columnX(2), m.rowY(15)); // C16 at the top left
    int[] e19 = SheetTestSupport.cell(18, 4), g = new int[2];
    SheetTestSupport.finger(s, e19[0], e19[1], e19[0], e19[1]);
    SheetTestSupport.press(s, SpreadsheetLayoutManager.freezePanesButton);
    SpreadsheetLayoutManager.gridView.getLocationInWindow(g);
    // Sizes before the drags: the heights of row indexes 1 and 16, column A's width (columnX(1))
    // and column C's width.
    int row2 = m.rowY(2) - m.rowY(1), row17 = m.rowY(17) - m.rowY(16), colA = m.columnX(1), colC = m.columnX(3) - m.columnX(2);
    int y = g[1] + m.getRowTop(17), x = g[0] + m.getColumnLeft(3); // the lines under row 17 and right of column C
    // In the row header strip, drags the line under row 17 down by 40. Row 17 lies in the frozen
    // band.
    SheetTestSupport.finger(s, g[0] + m.headerWidth() / 2, y, g[0] + m.headerWidth() / 2, y + 40, g[0] + m.headerWidth() / 2, y + 40);
    // In the column header strip, drags the line right of column C to the right by 40. C lies in
    // the frozen columns.
    SheetTestSupport.finger(s, x, g[1] + m.headerHeight() / 2, x + 40, g[1] + m.headerHeight() / 2, x + 40, g[1] + m.headerHeight() / 2);
    // A tolerance of 2 pixels is allowed between the drag distance and the new size.
    assertEquals("row 17 grew", row17 + 40, m.rowY(17) - m.rowY(16), 2);
    // Row 2 and column A lie outside the band. Their unchanged sizes show that each drag moved its
    // own line, not a line at the same screen place in the scrolled part.
    assertEquals("row 2 kept its height", row2, m.rowY(2) - m.rowY(1));
    assertEquals("column C grew", colC + 40, m.columnX(3) - m.columnX(2), 2);
    assertEquals("column A kept its width", colA, m.columnX(1));
  }

  /** A finger from (x, y) moved by (-dx, -dy), held still past the fling's 200 ms window, then lifted. */
  private static void drag(Spreadsheet s, int x, int y, int dx, int dy) {
    int[] xy = new int[20];
    // Ten x, y pairs: the start, half the offset, then the full offset eight times. For example, x
    // 600 with dx 100 gives 600, 550, then 500 repeated.
    for (int i = 0; i < 20; i += 2) { xy[i] = x - (i == 0 ? 0 : i == 2 ? dx / 2 : dx); xy[i + 1] = y - (i == 0 ? 0 : i == 2 ? dy / 2 : dy); }
    SheetTestSupport.finger(s, xy);
  }

  @Test
  @Config(qualifiers = "w360dp-h640dp")
  public void protectDialogProtectsTheSavedSheet() throws Exception {
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "protect.xlsx");
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    // The protect dialog is the latest dialog, read once work posted by the click has run.
    SheetTestSupport.click(s, SpreadsheetLayoutManager.passwordProtectButton);
    PasswordDialog d = (PasswordDialog) ShadowDialog.getLatestDialog();
    SheetTestSupport.idle();
    assertTrue(d.getWindow().getDecorView().getWidth() > 280);
    // The dialog opens with the password toggle off and the option and reset controls disabled.
    assertFalse(d.passwordToggle.isChecked() || d.optionCheck11.isEnabled() || d.resetButton.isEnabled());
    // Turning the toggle on enables reset. Reset then turns the toggle off and disables the
    // options again.
    tap(d.passwordToggle);
    tap(d.resetButton);
    assertFalse(d.passwordToggle.isChecked() || d.optionCheck11.isEnabled());
    tap(d.passwordToggle);
    // Two options are flipped before the password is set. The lock flags read back after saving
    // reflect the option set as a whole.
    tap(d.optionCheck11);
    tap(d.optionCheck4);
    // The password fields must be on screen and wide enough to use before their text is set.
    assertTrue(d.passwordInput.passwordEdit.isShown() && d.passwordInput.confirmEdit.getWidth() > 200);
    d.passwordInput.passwordEdit.setText("pw");
    d.passwordInput.confirmEdit.setText("pw");
    // Closing with matching passwords applies the protection and dismisses the dialog. The panel
    // status then reads on.
    tap(d.closeButton);
    assertFalse(d.isShowing());
    assertEquals(s.getString(R.string.et_protect_status_on), status());
    XSSFSheet back = saved(s, f);
    // validateSheetPassword checks the saved password hash against pw.
    assertTrue(back.getProtect() && back.validateSheetPassword("pw"));
    assertFalse(back.isAutoFilterLocked() || back.isFormatColumnsLocked() || back.isSelectLockedCellsLocked());
    assertTrue(back.isFormatRowsLocked() && back.isSortLocked() && back.isPivotTablesLocked());
  }

  @Test
  @Config(qualifiers = "w360dp-h640dp")
  @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // words measured as drawn
  public void unprotectWithTheRightPasswordLetsTypingAndSavesUnprotected() throws Exception {
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "unprotect.xlsx");
    // POI protects the sheet with pw before the app opens it, so the sheet loads protected.
    try (XSSFWorkbook wb = new XSSFWorkbook(new FileInputStream(f))) {
      wb.getSheet("Data").protectSheet("pw");
      try (FileOutputStream o = new FileOutputStream(f)) { wb.write(o); }
    }
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    assertEquals(s.getString(R.string.et_protect_status_on), status());
    SheetTestSupport.click(s, SpreadsheetLayoutManager.passwordProtectButton);
    android.app.Dialog d = ShadowDialog.getLatestDialog();
    SheetTestSupport.idle();
    assertEquals(1, ((TextView) d.findViewById(R.id.et_cancel)).getLineCount()); // its word on one line
    ((android.widget.EditText) d.findViewById(R.id.et_password_input_2)).setText("pw");
    // Confirming with the right password removes the protection and closes the dialog.
    tap(d.findViewById(R.id.et_confirm));
    assertFalse(d.isShowing());
    assertEquals(s.getString(R.string.et_protect_status_off), status());
    s.getBook().getActiveSheet().select(new CellRange(2, 2, 2, 2), 2, 2);
    // Typing through the grid's input connection now succeeds, and commitAndRun writes it into C3.
    assertTrue(SpreadsheetLayoutManager.gridView.onCreateInputConnection(new android.view.inputmethod.EditorInfo()).commitText("x", 1));
    assertTrue(SpreadsheetLayoutManager.keyboardPanelController.commitAndRun(null));
    XSSFSheet back = saved(s, f);
    // The sheet is saved unprotected, and C3 holds the typed x.
    assertFalse(back.getProtect());
    assertEquals("x", back.getRow(2).getCell(2).getStringCellValue());
  }

  @Test
  @Config(qualifiers = "w360dp-h640dp-xhdpi")
  public void hiddenHeadersLeaveNoStripAlsoWithFreezePanes() throws Exception {
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "headers.xlsx");
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    cn.norvavio.moffice.spreadsheet.view.SheetModel m = SpreadsheetLayoutManager.gridView.getSheetModel();
    // Header sizes before hiding, compared after the headers are shown again.
    int hw = m.headerWidth(), hh = m.headerHeight();
    assertTrue(hw > 0 && hh > 0);
    // The same check runs unfrozen, then with panes frozen at B3.
    for (boolean frozen : new boolean[] { false, true }) {
      if (frozen) {
        s.getBook().getActiveSheet().select(new CellRange(2, 1, 2, 1), 2, 1);
        SheetTestSupport.click(s, SpreadsheetLayoutManager.freezePanesButton);
        assertTrue(s.getBook().getActiveSheet().isFrozen());
      }
      SheetTestSupport.click(s, SpreadsheetLayoutManager.hideHeaderButton);
      for (int i = 0; i < 10; i++) SheetTestSupport.idle(); // the hiding steps
      // With the headers hidden, column 0 and row 0 start at pixel 0, leaving no blank strip.
      assertEquals(0, m.getColumnLeft(0));
      assertEquals(0, m.getRowTop(0));
      SheetTestSupport.click(s, SpreadsheetLayoutManager.hideHeaderButton);
      // Showing the headers again restores the original offsets.
      assertEquals(hw, m.getColumnLeft(0));
      assertEquals(hh, m.getRowTop(0));
    }
  }

  @Test
  @Config(qualifiers = "w360dp-h640dp-xhdpi")
  @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the tool bar as wide as drawn
  public void sortKeepsValuesWhereFormulasStood() throws Exception {
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "sortf.xlsx");
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    int[] b2 = SheetTestSupport.cell(1, 1);
    // Tapping B2 makes column B the active one for the sort.
    SheetTestSupport.finger(s, b2[0], b2[1], b2[0], b2[1]);
    SheetTestSupport.press(s, SpreadsheetLayoutManager.sortAscendingButton); // A1:B7 by Amount: 10 .. 40, 100, 200, then "Amount"
    XSSFSheet back = saved(s, f);
    assertEquals(org.apache.poi.ss.usermodel.CellType.STRING, back.getRow(6).getCell(1).getCellType()); // was B7's formula, showing 380
    assertEquals("Amount", back.getRow(6).getCell(1).getStringCellValue());
    assertEquals("B5*2", back.getRow(5).getCell(1).getCellFormula()); // B7's, moved up with its row
    assertEquals(200, back.getRow(5).getCell(1).getNumericCellValue(), 0);
    // kiwi at row index 3 of column A shows the names moved with their rows.
    assertEquals("kiwi", back.getRow(3).getCell(0).getStringCellValue());
  }

  @Test
  @Config(qualifiers = "w360dp-h640dp-xhdpi")
  @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the tool bar as wide as drawn
  public void sortKeepsErrorValues() throws Exception {
    File f = new File(tmp.getRoot(), "errors.xlsx");
    // Three rows: names in A, and in B the numbers 0 and 2 with #DIV/0! in row index 1.
    try (XSSFWorkbook wb = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(f)) {
      org.apache.poi.ss.usermodel.Sheet sh = wb.createSheet("Data");
      String[] a = { "pear", "fig", "apple" };
      for (int i = 0; i < 3; i++) {
        org.apache.poi.ss.usermodel.Row r = sh.createRow(i);
        r.createCell(0).setCellValue(a[i]);
        if (i == 1) r.createCell(1).setCellErrorValue(org.apache.poi.ss.usermodel.FormulaError.DIV0.getCode()); else r.createCell(1).setCellValue(i);
      }
      wb.write(out);
    }
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    int[] a1 = SheetTestSupport.cell(0, 0);
    SheetTestSupport.finger(s, a1[0], a1[1], a1[0], a1[1]);
    SheetTestSupport.press(s, SpreadsheetLayoutManager.sortAscendingButton); // by A: apple, fig, pear
    XSSFSheet back = saved(s, f);
    // fig sorts to row index 1, and its error value must move with it.
    assertEquals("fig", back.getRow(1).getCell(0).getStringCellValue());
    assertEquals("#DIV/0!", back.getRow(1).getCell(1).getErrorCellString()); // was gone: the error cell was removed
  }

  @Test
  @Config(qualifiers = "w360dp-h640dp-xhdpi")
  @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the tool bar as wide as drawn
  public void sortMovesFormulasWithTheirRowsIntoXlsAndXlsx() throws Exception {
    File f = new File(tmp.getRoot(), "rows.xls");
    // An .xls whose column A holds numbers, except A2, which holds the formula 0+3. Column B holds
    // formulas doubling A on the same row, and column C holds t followed by the A value, so each
    // row can be traced after sorting.
    try (org.apache.poi.hssf.usermodel.HSSFWorkbook wb = new org.apache.poi.hssf.usermodel.HSSFWorkbook(); FileOutputStream out = new FileOutputStream(f)) {
      org.apache.poi.ss.usermodel.Sheet sh = wb.createSheet("Data");
      int[] a = { 5, 3, 9, 1, 7 };
      for (int i = 0; i < 5; i++) {
        org.apache.poi.ss.usermodel.Row r = sh.createRow(i);
        if (i == 1) r.createCell(0).setCellFormula("0+3"); else r.createCell(0).setCellValue(a[i]); // the sorted column holds a formula too
        r.createCell(1).setCellFormula("A" + (i + 1) + "*2");
        r.createCell(2).setCellValue("t" + a[i]);
      }
      wb.write(out);
    }
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    int[] a1 = SheetTestSupport.cell(0, 0), b2 = SheetTestSupport.cell(1, 1), c5 = SheetTestSupport.cell(4, 2);
    SheetTestSupport.finger(s, a1[0], a1[1], a1[0], a1[1]);
    // Pressing midway between the middles of A1 and B2 is A1's bottom-right corner, its end
    // handle, which is dragged to C5.
    SheetTestSupport.finger(s, (a1[0] + b2[0]) / 2, (a1[1] + b2[1]) / 2, c5[0], c5[1] - 10, c5[0], c5[1]); // A1's end handle to C5
    assertEquals("A1:C5", s.getBook().getActiveSheet().getSelection().toString());
    SheetTestSupport.press(s, SpreadsheetLayoutManager.sortAscendingButton);
    SheetTestSupport.frame(s); // the grid shows the sorted rows
    org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("pay", android.content.Context.MODE_PRIVATE).edit().putBoolean("purchased_pay_s", true).commit();
    SheetTestSupport.press(s, SpreadsheetLayoutManager.saveButton);
    SheetTestSupport.press(s, SpreadsheetLayoutManager.saveAsButton);
    // Save as opens an AlertDialog. Its format choice is tapped and the positive button confirms,
    // writing rows.xlsx beside the .xls.
    android.app.AlertDialog saveAs = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
    SheetTestSupport.tap(saveAs.findViewById(2)); // the formats: the book's .xls, then .xlsx
    SheetTestSupport.tap(saveAs.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
    // Both the .xls saved in place and the .xlsx copy must hold the same sorted rows.
    for (File saved : new File[] { f, new File(tmp.getRoot(), "rows.xlsx") }) {
      try (org.apache.poi.ss.usermodel.Workbook back = org.apache.poi.ss.usermodel.WorkbookFactory.create(saved)) {
        org.apache.poi.ss.usermodel.Sheet sh = back.getSheet("Data");
        java.util.function.ToDoubleFunction<org.apache.poi.ss.usermodel.Cell> value = c -> c.getNumericCellValue(); // the results the grid computed, kept by the .xlsx copy too
        // A must read 1, 3, 5, 7, 9 in order. Each B formula must name its own row again after the
        // move and hold twice the A value, and C's text must follow its row.
        int[] sorted = { 1, 3, 5, 7, 9 };
        for (int i = 0; i < 5; i++) {
          assertEquals(saved + " A" + (i + 1), sorted[i], value.applyAsDouble(sh.getRow(i).getCell(0)), 0);
          assertEquals("A" + (i + 1) + "*2", sh.getRow(i).getCell(1).getCellFormula());
          assertEquals(saved + " B" + (i + 1), 2 * sorted[i], value.applyAsDouble(sh.getRow(i).getCell(1)), 0);
          assertEquals("t" + sorted[i], sh.getRow(i).getCell(2).getStringCellValue());
        }
        // Row index 1 holds 3, the value of the formula 0+3, which moved there with its row.
        assertEquals("0+3", sh.getRow(1).getCell(0).getCellFormula());
      }
    }
  }
}
