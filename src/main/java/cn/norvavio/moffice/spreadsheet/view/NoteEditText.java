// GEN
package cn.norvavio.moffice.spreadsheet.view;

public class NoteEditText extends android.widget.EditText {
  public NoteEditText(android.content.Context a0) { super(a0, null); }
  public NoteEditText(android.content.Context a0, android.util.AttributeSet a1) { super(a0, a1); }
  public void setOnKeyPreImeListener(Object a0) { }
}
