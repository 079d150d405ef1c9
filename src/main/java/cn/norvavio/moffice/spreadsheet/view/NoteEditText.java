// GEN
package cn.norvavio.moffice.spreadsheet.view;

public class NoteEditText extends android.widget.EditText {
  public void setOnKeyPreImeListener(Object a0) { }
}
