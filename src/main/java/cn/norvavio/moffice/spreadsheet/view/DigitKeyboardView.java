// GEN
package cn.norvavio.moffice.spreadsheet.view;

public class DigitKeyboardView extends android.inputmethodservice.KeyboardView {
}
