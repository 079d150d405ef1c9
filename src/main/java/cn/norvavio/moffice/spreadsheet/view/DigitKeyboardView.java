// GEN
package cn.norvavio.moffice.spreadsheet.view;

public class DigitKeyboardView extends android.inputmethodservice.KeyboardView {
  public DigitKeyboardView(android.content.Context a0) { super(a0, null); }
  public DigitKeyboardView(android.content.Context a0, android.util.AttributeSet a1) { super(a0, a1); }
}
