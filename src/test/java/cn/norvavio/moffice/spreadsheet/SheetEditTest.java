/*
 * Opens a generated workbook per test and drives cell entry through the formula bar's controller,
 * the grid's input connection, the custom digit keyboard and the toolbar buttons. Results are read
 * from the app's sheet or from the file saved and reopened with POI. The asserts rely on values in
 * the generated sheet: B3*2 saved as 40 and SUM(B2:B3)*2 as 60 put B3 at 20 and B2 at 10, and B6
 * holds SUM(B2:B5) with result 100. SpreadsheetLayoutManager's fields are static and are read
 * right after each open to reach that screen's views. Tests that save first set the
 * purchased_pay_s preference.
 */
package cn.norvavio.moffice.spreadsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import cn.norvavio.moffice.spreadsheet.view.FormulaInputController;
import unnamed.Workbook;
import unnamed.Worksheet;

/** Text typed in the formula bar goes into the cell; formulas compute; undo takes it back. */
@RunWith(RobolectricTestRunner.class)
public class SheetEditTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void formulaBarEntryComputesAndUndoes() throws Exception {
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "edit.xlsx");
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    Workbook book = s.getBook();
    Worksheet ws = book.getActiveSheet();
    FormulaInputController bar = SpreadsheetLayoutManager.keyboardPanelController;
    // Row 8, column 1 is B9; editCellAt returns true only when editing could start there.
    assertTrue(bar.editCellAt(8, 1));
    bar.formulaEdit.setText("=SUM(B2:B3)*2");
    // The result is read only after the looper is idled, so that any work the commit posts has
    // run.
    assertTrue(bar.commitAndRun(null));
    SheetTestSupport.idle();
    // 60 = (B2 + B3) * 2 = (10 + 20) * 2.
    assertEquals("60", ws.getCellText(8, 1));
    // Puts 15 in B2, and B6's SUM(B2:B5) recomputes: the old 100 gains 5 and reads 105.
    bar.commitInput(1, 1, 0, "15");
    assertEquals("105", ws.getCellText(5, 1));
    // A10 gets text shaped like a date, and getCellText must hand it back exactly as typed.
    bar.commitInput(9, 0, 0, "2025-01-31");
    assertEquals("2025-01-31", ws.getCellText(9, 0));
    // Undo and redo are checked on the last entry, A10, which goes blank and then comes back.
    SheetTestSupport.click(s, SpreadsheetLayoutManager.undoButton);
    SheetTestSupport.idle();
    assertEquals("", s.getBook().getActiveSheet().getCellText(9, 0));
    SheetTestSupport.click(s, SpreadsheetLayoutManager.redoButton);
    SheetTestSupport.idle();
    assertEquals("2025-01-31", s.getBook().getActiveSheet().getCellText(9, 0));
  }

  @Test
  public void editButtonOpensTheFormulaBarAndBackLeavesItThenPromptsToClose() throws Exception {
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "back.xlsx");
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    // D3 is given an entry before the back presses that end in the close prompt.
    SpreadsheetLayoutManager.keyboardPanelController.commitInput(3, 2, 0, "kept");
    SheetTestSupport.click(s, SpreadsheetLayoutManager.editButton);
    // Mode 1 is the one the edit button enters; the first back press returns it to 0.
    assertEquals(1, SpreadsheetLayoutManager.getInstance().getMode());
    android.view.View box = SpreadsheetLayoutManager.keyboardPanelController.formulaEdit;
    assertTrue(box.isShown() && box.getWidth() > 0);
    // the bar's OK button enters the typed text (the other button reverts the box: its word is Cancel)
    unnamed.Worksheet ws = s.getBook().getActiveSheet();
    // The active cell is read before OK, so the assert looks at the cell that was being edited.
    int row = ws.getSelection().getActiveRow(), col = ws.getSelection().getActiveColumn();
    ((android.widget.EditText) box).setText("typed");
    android.view.ViewGroup bar = (android.view.ViewGroup) box.getParent();
    // OK is found by its localized label among the edit box's siblings, so the loop clicks
    // whichever button carries that text.
    for (int i = 0; i < bar.getChildCount(); i++) {
      android.view.View b = bar.getChildAt(i);
      if (b instanceof android.widget.Button && s.getString(cn.norvavio.moffice.R.string.sheet_ok).equals(((android.widget.Button) b).getText().toString())) SheetTestSupport.click(s, b);
    }
    assertEquals("typed", ws.getCellText(row, col));
    // With the bar open, back only leaves it: mode 0 and the box hidden. The second back, with
    // nothing left open, brings up the close dialog.
    s.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
    SheetTestSupport.idle();
    assertEquals(0, SpreadsheetLayoutManager.getInstance().getMode());
    assertTrue(!box.isShown());
    s.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
    SheetTestSupport.idle();
    assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof cn.norvavio.moffice.common.beans.CustomDialog);
    assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
  }

  @Test
  public void pickedRangeBecomesASelectableReferenceInTheFormula() throws Exception {
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "ref.xlsx");
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    FormulaInputController bar = SpreadsheetLayoutManager.keyboardPanelController;
    assertTrue(bar.editCellAt(8, 1));
    bar.formulaEdit.setText("=SUM(");
    // The caret after "(" at offset 5 is where insertRange puts the reference.
    bar.formulaEdit.setSelection(5);
    // CellRange takes first row, first column, last row and last column: rows 1 to 2 of column 1,
    // which is written B2:B3.
    assertTrue(bar.insertRange(new unnamed.CellRange(1, 1, 2, 1)));
    android.text.Editable text = bar.formulaEdit.getText();
    assertEquals("=SUM(B2:B3", text.toString());
    unnamed.ReferenceSpan[] spans = text.getSpans(0, text.length(), unnamed.ReferenceSpan.class);
    assertEquals(1, spans.length);
    spans[0].select(true, bar.formulaEdit, false);
    assertTrue(spans[0].isSelected());
    // Selecting the span selects its whole text, offsets 5 to 10, which is "B2:B3" after "=SUM(".
    assertEquals(5, bar.formulaEdit.getSelectionStart());
    assertEquals(10, bar.formulaEdit.getSelectionEnd());
    // Sheet index 1 with true puts that sheet's name in front: A1 on the sheet named Names.
    assertEquals("Names!A1", unnamed.ReferenceSpan.formatReference(new unnamed.CellRange(0, 0, 0, 0), 1, true));
  }

  @Test
  public void formulaTypedOnTheGridOpensTheBarAndIsSaved() throws Exception {
    org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("pay", 0).edit().putBoolean("purchased_pay_s", true).commit();
    // An .xls file, so the formula and value checks below also cover the older format.
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "typed.xls");
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    cn.norvavio.moffice.spreadsheet.view.GridSurfaceView g = SpreadsheetLayoutManager.gridView; // a tap on C7, then typing
    // A point 5 px inside C7: the header sizes plus the model's offsets for column 2 and row 6.
    int x = g.getSheetModel().headerWidth() + g.getSheetModel().columnX(2) + 5, y = g.getSheetModel().headerHeight() + g.getSheetModel().rowY(6) + 5;
    long t = android.os.SystemClock.uptimeMillis();
    // Down and up 50 ms apart at one point make the tap that selects C7.
    g.onTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
    g.onTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    SheetTestSupport.idle();
    // Typing "=" into the grid's own input connection opens the bar with focus in the box;
    // commitText returns true when it is accepted.
    assertTrue(g.onCreateInputConnection(new android.view.inputmethod.EditorInfo()).commitText("=", 1));
    SheetTestSupport.idle();
    android.widget.EditText box = SpreadsheetLayoutManager.keyboardPanelController.formulaEdit;
    assertTrue(box.isShown() && box.getWidth() > 0 && box.hasFocus());
    // Each key goes through a fresh input connection of the box, as a soft keyboard would send it.
    for (String key : new String[] {"B", "2", "+", "B", "3"}) box.onCreateInputConnection(new android.view.inputmethod.EditorInfo()).commitText(key, 1);
    assertEquals("=B2+B3", box.getText().toString());
    // The close button enters the formula; 30 = B2 + B3 = 10 + 20.
    SheetTestSupport.click(s, s.findViewById(cn.norvavio.moffice.R.id.et_close_button));
    assertEquals("30", s.getBook().getActiveSheet().getCellText(6, 2));
    SheetTestSupport.click(s, SpreadsheetLayoutManager.saveButton);
    try (org.apache.poi.ss.usermodel.Workbook back = WorkbookFactory.create(f)) {
      // POI reads formulas without the leading "=", and the cached result 30 must have been saved
      // with the formula.
      assertEquals("B2+B3", back.getSheetAt(0).getRow(6).getCell(2).getCellFormula());
      assertEquals(30, back.getSheetAt(0).getRow(6).getCell(2).getNumericCellValue(), 0);
    }
  }

  /**
   * These tests tap at screen pixels from SheetTestSupport.cell, so the screen size and density
   * are fixed.
   */
  @Test
  @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
  public void editOnAFormulaCellShowsItsFormula() throws Exception {
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "formula.xlsx");
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    // cell takes a row and a column and returns B6's screen point; finger presses and lifts there.
    int[] b6 = SheetTestSupport.cell(5, 1);
    SheetTestSupport.finger(s, b6[0], b6[1], b6[0], b6[1]);
    SheetTestSupport.press(s, SpreadsheetLayoutManager.editButton);
    android.widget.EditText box = SpreadsheetLayoutManager.keyboardPanelController.formulaEdit;
    assertTrue(box.isShown());
    assertEquals("=SUM(B2:B5)", box.getText().toString()); // the formula to mend, not its result 100
  }

  @Test
  @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
  public void tapOnACellWhileTypingAFormulaPutsItsReferenceIn() throws Exception {
    org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("pay", 0).edit().putBoolean("purchased_pay_s", true).commit();
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "pick.xlsx");
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    int[] b2 = SheetTestSupport.cell(1, 1);
    SheetTestSupport.finger(s, b2[0], b2[1], b2[0], b2[1]);
    SheetTestSupport.press(s, SpreadsheetLayoutManager.editButton); // the number keyboard, 10 selected
    // After "=" a tap on a cell writes its reference into the formula and does not move the cell
    // being edited.
    key(s, '=');
    int[] b3 = SheetTestSupport.cell(2, 1);
    SheetTestSupport.finger(s, b3[0], b3[1], b3[0], b3[1]); // moved the selection to B3, the formula kept "="
    key(s, '*');
    key(s, '2');
    android.widget.EditText box = SpreadsheetLayoutManager.keyboardPanelController.formulaEdit;
    assertEquals("=B3*2", box.getText().toString());
    android.view.ViewGroup bar = (android.view.ViewGroup) box.getParent();
    for (int i = 0; i < bar.getChildCount(); i++) {
      android.view.View b = bar.getChildAt(i);
      if (b instanceof android.widget.Button && s.getString(cn.norvavio.moffice.R.string.sheet_ok).equals(((android.widget.Button) b).getText().toString())) SheetTestSupport.tap(b);
    }
    SheetTestSupport.press(s, SpreadsheetLayoutManager.saveButton);
    try (org.apache.poi.ss.usermodel.Workbook back = WorkbookFactory.create(f)) {
      // B2 ends up holding B3*2, and 20 * 2 gives the saved 40.
      assertEquals("B3*2", back.getSheetAt(0).getRow(1).getCell(1).getCellFormula());
      assertEquals(40, back.getSheetAt(0).getRow(1).getCell(1).getNumericCellValue(), 0);
    }
  }

  @Test
  @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
  public void rangeTappedAroundTheColonKeyIsOneReference() throws Exception {
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "colon.xlsx");
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    int[] b7 = SheetTestSupport.cell(6, 1);
    SheetTestSupport.finger(s, b7[0], b7[1], b7[0], b7[1]);
    SheetTestSupport.press(s, SpreadsheetLayoutManager.editButton); // =B6*2 selected, the number keyboard up
    key(s, '=');
    android.widget.EditText box = SpreadsheetLayoutManager.keyboardPanelController.formulaEdit;
    // The function name goes in as one text commit through the box's input connection.
    box.onCreateInputConnection(new android.view.inputmethod.EditorInfo()).commitText("SUM(", 1);
    int[] b2 = SheetTestSupport.cell(1, 1), b5 = SheetTestSupport.cell(4, 1);
    SheetTestSupport.finger(s, b2[0], b2[1], b2[0], b2[1]);
    key(s, -12); // the ':' key
    SheetTestSupport.finger(s, b5[0], b5[1], b5[0], b5[1]);
    key(s, ')');
    assertEquals("=SUM(B2:B5)", box.getText().toString()); // was =SUM(B2:,B5)
    // Key code 10 enters the formula, and B7 gets SUM(B2:B5) = 100.
    key(s, 10);
    assertEquals("100", s.getBook().getActiveSheet().getCellText(6, 1));
  }

  /** Taps the custom keyboard's key for the character, through the window. */
  private static void key(Spreadsheet s, int c) {
    // Frames the window first so the keyboard is laid out and its keys have positions. Then it
    // matches each key's first code and taps that key's centre through the window; when no key has
    // the code, it throws AssertionError.
    SheetTestSupport.frame(s);
    android.inputmethodservice.KeyboardView k = (android.inputmethodservice.KeyboardView) s.findViewById(cn.norvavio.moffice.R.id.et_digit_keyboard);
    int[] at = new int[2];
    k.getLocationInWindow(at);
    for (android.inputmethodservice.Keyboard.Key key : k.getKeyboard().getKeys()) {
      if (key.codes[0] == c) {
        // Key positions are relative to the keyboard view, so its window location is added, plus
        // half the key's size for the centre.
        int x = at[0] + key.x + key.width / 2, y = at[1] + key.y + key.height / 2;
        SheetTestSupport.finger(s, x, y, x, y);
        return;
      }
    }
    throw new AssertionError("no key " + c);
  }
  @Test
  @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
  public void typedDigitsWithALetterAfterStayText() throws Exception {
    Spreadsheet s = SheetTestSupport.open(SheetTestSupport.makeWorkbook(tmp.getRoot(), "text.xlsx").getPath()).get();
    // Starts editing C2 by typing "5", then adds "d" through the box's input connection.
    SheetTestSupport.type(s, 1, 2, "5");
    SpreadsheetLayoutManager.keyboardPanelController.formulaEdit.onCreateInputConnection(new android.view.inputmethod.EditorInfo()).commitText("d", 1);
    SheetTestSupport.tap(s.findViewById(cn.norvavio.moffice.R.id.et_close_button));
    // A digit followed by a letter must be kept as text, so the cell reads "5d".
    assertEquals("5d", s.getBook().getActiveSheet().getCellText(1, 2)); // showed 5
  }

  @Test
  @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
  public void typedPercentWithDecimalsShowsThem() throws Exception {
    org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("pay", 0).edit().putBoolean("purchased_pay_s", true).commit();
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "percent.xlsx");
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    SheetTestSupport.type(s, 1, 2, "1");
    android.widget.EditText box = SpreadsheetLayoutManager.keyboardPanelController.formulaEdit;
    // "1" and then "2.5%" make 12.5%, which has to keep both decimals.
    for (String key : new String[] {"2", ".", "5", "%"}) box.onCreateInputConnection(new android.view.inputmethod.EditorInfo()).commitText(key, 1);
    SheetTestSupport.tap(s.findViewById(cn.norvavio.moffice.R.id.et_close_button));
    assertEquals("12.50%", s.getBook().getActiveSheet().getCellText(1, 2)); // showed 13%
    SheetTestSupport.press(s, SpreadsheetLayoutManager.saveButton);
    try (org.apache.poi.ss.usermodel.Workbook back = WorkbookFactory.create(f)) {
      // DataFormatter applies the saved number format, so the two-decimal percent format must
      // survive the save, not just the value.
      assertEquals("12.50%", new org.apache.poi.ss.usermodel.DataFormatter().formatCellValue(back.getSheetAt(0).getRow(1).getCell(2)));
    }
  }
}
