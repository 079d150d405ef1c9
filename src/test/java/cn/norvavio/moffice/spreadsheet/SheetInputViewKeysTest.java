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

/** S5: the formula bar is the 003 InputView; its keyboard's extra keys (>=, time, clear) go to InputView$28. */
@RunWith(RobolectricTestRunner.class)
public class SheetInputViewKeysTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void extraKeysInsertCompareTimeAndRestoreCellText() throws Exception {
    Spreadsheet s = SheetTestSupport.open(SheetTestSupport.makeWorkbook(tmp.getRoot(), "keys.xlsx").getPath()).get();
    FormulaInputController bar = SpreadsheetLayoutManager.keyboardPanelController;
    assertTrue(bar instanceof InputView);
    assertTrue(bar.editCellAt(0, 0));
    Method m = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
    m.setAccessible(true);
    KeyboardView.OnKeyboardActionListener keys = (KeyboardView.OnKeyboardActionListener) m.invoke(s.findViewById(R.id.et_digit_keyboard));
    bar.formulaEdit.setSelection(4);
    keys.onKey(-16, null);
    assertEquals("Item>=", bar.formulaEdit.getText().toString());
    keys.onKey(-24, null);
    assertTrue(bar.formulaEdit.getText().toString().matches("\\d{1,2}:\\d{1,2}:\\d{1,2}"));
    keys.onKey(-23, null);
    assertEquals("Item", bar.formulaEdit.getText().toString());
  }
}
