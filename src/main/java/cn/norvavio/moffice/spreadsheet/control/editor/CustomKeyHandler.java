/*
 * Turns key codes from the on-screen digit keyboard into edits of the shared InputView's editText.
 * Negative codes are command keys: switch keyboard, reset to default text, insert the current
 * time, delete, line break, function list, tab, currency, >=, <= and hide. Any other code except
 * -5 is inserted as that character over the selection. Code 10 either dispatches enter directly
 * when shifted or opens an options dialog answered by EnterChoiceCallback. Many branches record a
 * usage event named after the key.
 */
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
  
  CustomKeyHandler(InputView inputView, KeyAction keyAction)
  {
    super();
    this.inputView = inputView;
    this.keyAction = keyAction;
  }
  
  @Override
  public final void onKey(int code, int[] keyCodes)
  {
    // Nothing is handled while isInputDisabled reports true.
    if (InputView.isInputDisabled(this.inputView)) {
      return;
    }
    // The selection bounds are read before any branch, so the replacements below act on the
    // selection as it stood when the key arrived.
    Editable text = this.inputView.editText.getText();
    int selStart = this.inputView.editText.getSelectionStart();
    int selEnd = this.inputView.editText.getSelectionEnd();
    if (code == -3)
    {
      this.inputView.switchKeyboard(true);
    }
    else if (code == -23)
    {
      // The editor is cleared first, so when getDefaultText returns null it stays empty.
      this.inputView.editText.setText("");
      String str = this.inputView.getDefaultText();
      if (str != null)
      {
        this.inputView.editText.setText(str);
        this.inputView.editText.setSelection(str.length());
      }
    }
    else if (code == -24)
    {
      this.inputView.editText.setText("");
      Calendar calendar = Calendar.getInstance();
      calendar.setTimeInMillis(System.currentTimeMillis());
      // The fields are not zero-padded, so 9:05:03 becomes "9:5:3".
      String str = calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND);
      this.inputView.editText.setText(str);
      this.inputView.editText.setSelection(str.length());
    }
    else if (code == -14)
    {
      // Only an ACTION_DOWN event for KEYCODE_DEL is dispatched; the deletion is left to the
      // editor's handling of that key event.
      this.inputView.editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
      UsageTracker.recordEvent("et_customKey_delete");
    }
    else if (code == 10)
    {
      // With shift on, enter goes straight to the stored enterKey event. Otherwise the choice is
      // deferred to the options dialog and its callback.
      if (this.inputView.keyboardView.isShifted())
      {
        InputView.setUserEdited(this.inputView, true);
        this.inputView.editText.dispatchKeyEvent(this.inputView.enterKey);
        UsageTracker.recordEvent("et_customkey_lineBreak");
      }
      else
      {
        this.inputView.showEnterOptions(new EnterChoiceCallback(this));
      }
    }
    else if (code == -15)
    {
      this.inputView.editText.dispatchKeyEvent(this.inputView.enterKey);
      UsageTracker.recordEvent("et_customkey_lineBreak");
    }
    else if (code == -10)
    {
      // When the function list closes, FunctionListDismissListener posts ShowKeyboardTask to show
      // the keyboard again.
      this.inputView.showFunctionList(new FunctionListDismissListener(this));
      UsageTracker.recordSuffix(".fx");
      UsageTracker.recordEvent("et_customKey_f(x)");
    }
    else if (code == -11)
    {
      this.inputView.editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_TAB));
      UsageTracker.recordEvent("et_customKey_tab");
    }
    else if (code == -12)
    {
      String str = this.inputView.anchorView.getContext().getResources().getString(R.string.currency_unit);
      // The inserted text replaces the selection and the caret lands right after it. For example,
      // replacing selection 3..5 with a two-character string leaves the caret at 3 + 2 = 5.
      text.replace(selStart, selEnd, str);
      Selection.setSelection(text, str.length() + selStart);
      InputView.setCursorVisible(this.inputView, true);
      UsageTracker.recordEvent("et_customKey_$");
    }
    else if (code == -16)
    {
      text.replace(selStart, selEnd, ">=");
      Selection.setSelection(text, ">=".length() + selStart);
      InputView.setCursorVisible(this.inputView, true);
      UsageTracker.recordEvent("et_customKey_>=");
    }
    else if (code == -17)
    {
      text.replace(selStart, selEnd, "<=");
      Selection.setSelection(text, "<=".length() + selStart);
      InputView.setCursorVisible(this.inputView, true);
      UsageTracker.recordEvent("et_customKey_<=");
    }
    else if (code == -18)
    {
      this.inputView.hideKeyboardView();
      UsageTracker.recordEvent("et_customKey_hide");
    }
    else if (code != -5)
    {
      // An out-of-range selection is clamped: a negative start becomes 0 and a start past the end
      // becomes the text length. A negative end collapses to start, so nothing is removed.
      int start = selStart >= 0 ? selStart : 0;
      if (start > text.length()) {
        start = text.length();
      }
      int end = selEnd >= 0 ? selEnd : start;
      // The code is cast to a single char, for example 43 becomes '+', so the caret moves to start
      // + 1.
      text.replace(start, end, Character.toString((char)code));
      Selection.setSelection(text, start + 1);
      InputView.setCursorVisible(this.inputView, true);
      if (code == 43) {
        UsageTracker.recordEvent("et_customKey_+");
      } else if (code == 45) {
        UsageTracker.recordEvent("et_customKey_-");
      } else if (code == 42) {
        UsageTracker.recordEvent("et_customKey_*");
      } else if (code == 47) {
        UsageTracker.recordEvent("et_customKey_/");
      } else if (code == 37) {
        UsageTracker.recordEvent("et_customKey_%");
      } else if (code == 44) {
        UsageTracker.recordEvent("et_customKey_comma");
      } else if (code == 61) {
        UsageTracker.recordEvent("et_customKey_=");
      } else if (code == 46) {
        UsageTracker.recordEvent("et_customKey_point");
      }
    }
  }
}
