/*
 * Checks the formula bar, which must be an InputView. The first test gets KeyboardView's listener
 * by reflection and sends extra key codes straight to it. The second taps B2, opens the editor,
 * reads the custom keyboard's key codes, then types through the edit box's input connection and
 * reads the private suggestion list, its popup and the tooltip views. The third checks which
 * argument the tooltip bolds after a nested call. These tests depend on the private field names
 * suggestionList, suggestionPopup, tooltipPopup and tooltipText.
 */
package cn.norvavio.moffice.spreadsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.inputmethodservice.KeyboardView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.spreadsheet.control.editor.InputView;
import cn.norvavio.moffice.spreadsheet.view.FormulaInputController;
import cn.norvavio.moffice.spreadsheet.view.GridSurfaceView;

/** The formula bar is the 003 InputView; its keyboard holds the keys it handles (extra keys go to CustomKeyHandler); typed names are suggested, with tooltips. */
@RunWith(RobolectricTestRunner.class)
public class SheetInputViewKeysTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void extraKeysInsertCompareTimeAndRestoreCellText() throws Exception {
    Spreadsheet s = SheetTestSupport.open(SheetTestSupport.makeWorkbook(tmp.getRoot(), "keys.xlsx").getPath()).get();
    FormulaInputController bar = SpreadsheetLayoutManager.keyboardPanelController;
    assertTrue(bar instanceof InputView);
    // editCellAt(0, 0) must succeed, so the box holds A1's text before the keys act on it.
    assertTrue(bar.editCellAt(0, 0));
    // getOnKeyboardActionListener is not public, so it is opened with setAccessible and then
    // invoked on the keyboard view.
    Method m = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
    m.setAccessible(true);
    KeyboardView.OnKeyboardActionListener keys = (KeyboardView.OnKeyboardActionListener) m.invoke(s.findViewById(R.id.et_digit_keyboard));
    // The caret goes after the fourth character, the end of the text Item, so inserted keys land
    // there.
    bar.formulaEdit.setSelection(4);
    // The assertions name the effect of each extra key code: >= inserted at the caret, then the
    // text replaced by a time, then A1's own text restored.
    keys.onKey(-16, null);
    assertEquals("Item>=", bar.formulaEdit.getText().toString());
    keys.onKey(-24, null);
    // The time varies, so only its form is checked: three colon-separated fields of one or two
    // digits each.
    assertTrue(bar.formulaEdit.getText().toString().matches("\\d{1,2}:\\d{1,2}:\\d{1,2}"));
    keys.onKey(-23, null);
    assertEquals("Item", bar.formulaEdit.getText().toString());
  }

  @Test
  public void keyboardHoldsTheHandledKeysAndTypedNamesAreSuggestedWithTooltips() throws Exception {
    Spreadsheet s = SheetTestSupport.open(SheetTestSupport.makeWorkbook(tmp.getRoot(), "fx.xlsx").getPath()).get();
    FormulaInputController bar = SpreadsheetLayoutManager.keyboardPanelController;
    GridSurfaceView g = SpreadsheetLayoutManager.gridView; // a tap on B2 (a number), then Edit
    int x = g.getSheetModel().headerWidth() + g.getSheetModel().columnX(1) + 5, y = g.getSheetModel().headerHeight() + g.getSheetModel().rowY(1) + 5;
    long t = android.os.SystemClock.uptimeMillis();
    // A down and an up at the same point, 5 pixels inside B2, sent to onTouchEvent in view
    // coordinates, make a tap.
    g.onTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
    g.onTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    SheetTestSupport.idle();
    SheetTestSupport.click(s, SpreadsheetLayoutManager.editButton);
    KeyboardView kv = (KeyboardView) s.findViewById(R.id.et_digit_keyboard);
    assertTrue("a number cell opens the custom keyboard", kv.isShown());
    java.util.Set<Integer> codes = new java.util.HashSet<Integer>();
    // Each key's first code is collected. The loop below checks that every listed code is present,
    // not that the keyboard holds no others.
    for (android.inputmethodservice.Keyboard.Key k : kv.getKeyboard().getKeys()) codes.add(k.codes[0]);
    for (int c : new int[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '.', '=', 10, -10, -11, -13, -14, -15, -16, -17, -18, -23, -24 })
      assertTrue("key " + c, codes.contains(c));

    // The text is committed through an input connection, as an input method would send it, rather
    // than set directly on the view.
    bar.formulaEdit.onCreateInputConnection(new android.view.inputmethod.EditorInfo()).commitText("=SU", 1);
    SheetTestSupport.idle();
    // The suggestion list is a private field read by reflection. Its count is the number of names
    // matching the typed prefix.
    java.lang.reflect.Field f = InputView.class.getDeclaredField("suggestionList");
    f.setAccessible(true);
    android.widget.ListView list = (android.widget.ListView) f.get(bar);
    assertEquals(4, list.getCount()); // SUBSTITUTE, SUM, SUMIF, SUMPRODUCT of the 58 names
    f = InputView.class.getDeclaredField("suggestionPopup");
    f.setAccessible(true);
    assertTrue(((android.widget.PopupWindow) f.get(bar)).isShowing());
    assertTrue(list.isShown() && list.getHeight() > 0);
    android.view.View row = null;
    // Searches the list's children for the row reading SUM. Only rows the ListView has laid out
    // exist as children.
    for (int i = 0; i < list.getChildCount(); i++)
      if (((android.widget.TextView) list.getChildAt(i)).getText().toString().equals("SUM")) row = list.getChildAt(i);
    // A height above zero and under 200 pixels means the row is drawn at a normal size.
    assertTrue(row != null && row.getHeight() > 0 && row.getHeight() < 200);
    int pos = list.getPositionForView(row);
    list.performItemClick(row, pos, list.getItemIdAtPosition(pos)); // the shown row's tap
    SheetTestSupport.idle();
    // Choosing SUM replaces the typed prefix =SU with the full name and an empty pair of
    // parentheses.
    assertEquals("=SUM()", bar.formulaEdit.getText().toString());
    f = FormulaInputController.class.getDeclaredField("tooltipPopup");
    f.setAccessible(true);
    assertTrue(((android.widget.PopupWindow) f.get(bar)).isShowing());
    f = FormulaInputController.class.getDeclaredField("tooltipText");
    f.setAccessible(true);
    // The tooltip shows the chosen function's argument list.
    assertEquals("SUM(number1,number2,...)", ((android.widget.TextView) f.get(bar)).getText().toString());
  }

  @Test
  @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
  public void tooltipBoldsTheArgumentAfterANestedCall() throws Exception {
    Spreadsheet s = SheetTestSupport.open(SheetTestSupport.makeWorkbook(tmp.getRoot(), "args.xlsx").getPath()).get();
    // Starts a formula with = in the cell at row index 1, column index 2.
    SheetTestSupport.type(s, 1, 2, "=");
    FormulaInputController bar = SpreadsheetLayoutManager.keyboardPanelController;
    // IF( opens the outer call, whose first argument is SUM(1,2). The comma after SUM's closing
    // parenthesis is IF's first separator, so the caret is in IF's second argument.
    bar.formulaEdit.onCreateInputConnection(new android.view.inputmethod.EditorInfo()).commitText("IF(SUM(1,2),", 1);
    SheetTestSupport.idle();
    java.lang.reflect.Field f = FormulaInputController.class.getDeclaredField("tooltipText");
    f.setAccessible(true);
    android.text.Spanned tip = (android.text.Spanned) ((android.widget.TextView) f.get(bar)).getText();
    // The first StyleSpan in the tooltip marks the bolded argument name.
    Object bold = tip.getSpans(0, tip.length(), android.text.style.StyleSpan.class)[0];
    assertEquals("value_if_true", tip.subSequence(tip.getSpanStart(bold), tip.getSpanEnd(bold)).toString()); // SUM's comma was counted: value_if_false
  }
}
