package cn.norvavio.moffice.spreadsheet.view;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/** The spreadsheet's own on-screen keyboard (digits, letters, symbols), placed in et_spreadsheet_main. */
public class DigitKeyboardView extends KeyboardView {
  public DigitKeyboardView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /** A key listener that only cares about the key codes; the other keyboard events do nothing. */
  public abstract static class KeyHandler implements OnKeyboardActionListener {
    public void onPress(int primaryCode) { }
    public void onRelease(int primaryCode) { }
    public void onText(CharSequence text) { }
    public void swipeLeft() { }
    public void swipeRight() { }
    public void swipeDown() { }
    public void swipeUp() { }
  }
}
