package cn.norvavio.moffice.spreadsheet.control.editor;

import android.text.Editable;
import android.text.Selection;
import android.view.KeyEvent;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.spreadsheet.view.DigitKeyboardView;

import java.util.Calendar;

import unnamed.KeyAction;
import unnamed.UsageTracker;

final class CustomKeyHandler
  extends DigitKeyboardView.KeyHandler
{
  final InputView inputView;
  final KeyAction keyAction;
  
  CustomKeyHandler(InputView paramInputView, KeyAction paramKeyAction)
  {
    super();
    this.inputView = paramInputView;
    this.keyAction = paramKeyAction;
  }
  
  @Override
  public final void onKey(int paramInt, int[] paramArrayOfInt)
  {
    // Nothing is handled while access$14300 reports true.
    if (InputView.access$14300(this.inputView)) {
      return;
    }
    // Selection bounds are read once here, before any branch edits the text.
    Editable localEditable = this.inputView.editText.getText();
    int j = this.inputView.editText.getSelectionStart();
    int k = this.inputView.editText.getSelectionEnd();
    if (paramInt == -3)
    {
      this.inputView.switchKeyboard(true);
    }
    else if (paramInt == -23)
    {
      // Code -23 clears the field, then puts back the default text, if there is one, with the
      // caret at its end.
      this.inputView.editText.setText("");
      String str = this.inputView.getDefaultText();
      if (str != null)
      {
        this.inputView.editText.setText(str);
        this.inputView.editText.setSelection(str.length());
      }
    }
    else if (paramInt == -24)
    {
      this.inputView.editText.setText("");
      // Calendar fields 11, 12 and 13 are HOUR_OF_DAY, MINUTE and SECOND, joined without padding:
      // 9:05:03 gives "9:5:3".
      Calendar localCalendar = Calendar.getInstance();
      localCalendar.setTimeInMillis(System.currentTimeMillis());
      String str = localCalendar.get(11) + ":" + localCalendar.get(12) + ":" + localCalendar.get(13);
      this.inputView.editText.setText(str);
      this.inputView.editText.setSelection(str.length());
    }
    else if (paramInt == -14)
    {
      // Sends a DEL key-down (keycode 67) so the editor deletes as if from a hardware key.
      this.inputView.editText.dispatchKeyEvent(new KeyEvent(0, 67));
      UsageTracker.recordEvent("et_customKey_delete");
    }
    else if (paramInt == 10)
    {
      // With shift on, Enter inserts a line break directly; otherwise the user picks from the
      // enter options.
      if (this.inputView.keyboardView.isShifted())
      {
        InputView.access$13200(this.inputView, true);
        this.inputView.editText.dispatchKeyEvent(this.inputView.enterKey);
        UsageTracker.recordEvent("et_customkey_lineBreak");
      }
      else
      {
        this.inputView.showEnterOptions(new EnterChoiceCallback(this));
      }
    }
    else if (paramInt == -15)
    {
      this.inputView.editText.dispatchKeyEvent(this.inputView.enterKey);
      UsageTracker.recordEvent("et_customkey_lineBreak");
    }
    else if (paramInt == -10)
    {
      // The dismiss listener brings the soft keyboard back after the function list closes.
      this.inputView.showFunctionList(new FunctionListDismissListener(this));
      UsageTracker.recordSuffix(".fx");
      UsageTracker.recordEvent("et_customKey_f(x)");
    }
    else if (paramInt == -11)
    {
      // Sends a TAB key-down (keycode 61).
      this.inputView.editText.dispatchKeyEvent(new KeyEvent(0, 61));
      UsageTracker.recordEvent("et_customKey_tab");
    }
    else if (paramInt == -12)
    {
      String str = this.inputView.anchorView.getContext().getResources().getString(R.string.currency_unit);
      localEditable.replace(j, k, str);
      // Caret goes after the inserted text: with the selection at 3 and a one-character unit, it
      // lands at 4.
      Selection.setSelection(localEditable, str.length() + j);
      InputView.access$13400(this.inputView, true);
      UsageTracker.recordEvent("et_customKey_$");
    }
    else if (paramInt == -16)
    {
      localEditable.replace(j, k, ">=");
      Selection.setSelection(localEditable, ">=".length() + j);
      InputView.access$13400(this.inputView, true);
      UsageTracker.recordEvent("et_customKey_>=");
    }
    else if (paramInt == -17)
    {
      localEditable.replace(j, k, "<=");
      Selection.setSelection(localEditable, "<=".length() + j);
      InputView.access$13400(this.inputView, true);
      UsageTracker.recordEvent("et_customKey_<=");
    }
    else if (paramInt == -18)
    {
      this.inputView.hideKeyboardView();
      UsageTracker.recordEvent("et_customKey_hide");
    }
    else if (paramInt != -5)
    {
      int i = j >= 0 ? j : 0;
      if (i > localEditable.length()) {
        i = localEditable.length();
      }
      int m = k >= 0 ? k : i;
      localEditable.replace(i, m, Character.toString((char)paramInt));
      // The inserted text is one char, so the caret is start + 1.
      Selection.setSelection(localEditable, i + 1);
      InputView.access$13400(this.inputView, true);
      // Codes 43, 45, 42, 47, 37, 44, 61 and 46 are the ASCII characters + - * / % , = and .; each
      // gets its own usage event.
      if (paramInt == 43) {
        UsageTracker.recordEvent("et_customKey_+");
      } else if (paramInt == 45) {
        UsageTracker.recordEvent("et_customKey_-");
      } else if (paramInt == 42) {
        UsageTracker.recordEvent("et_customKey_*");
      } else if (paramInt == 47) {
        UsageTracker.recordEvent("et_customKey_/");
      } else if (paramInt == 37) {
        UsageTracker.recordEvent("et_customKey_%");
      } else if (paramInt == 44) {
        UsageTracker.recordEvent("et_customKey_comma");
      } else if (paramInt == 61) {
        UsageTracker.recordEvent("et_customKey_=");
      } else if (paramInt == 46) {
        UsageTracker.recordEvent("et_customKey_point");
      }
    }
  }
}
