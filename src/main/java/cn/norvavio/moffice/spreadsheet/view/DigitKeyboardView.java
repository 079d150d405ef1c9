package cn.norvavio.moffice.spreadsheet.view;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/** The spreadsheet's own on-screen keyboard (digits, letters, symbols), placed in et_spreadsheet_main. */
public class DigitKeyboardView extends KeyboardView {
  public DigitKeyboardView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
