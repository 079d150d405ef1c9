// GEN
package cn.norvavio.moffice.common.beans;

public class CustomDialog extends android.app.Dialog {
  public CustomDialog(android.content.Context a0) { super(a0); }
  public void setMessage(int a0) { }
  public void setNegativeButton(int a0, Object a1) { }
  public void setNegativeButton(int a0, android.view.View.OnClickListener a1) { }
  public void setPositiveButton(int a0, android.view.View.OnClickListener a1) { }
  public cn.norvavio.moffice.common.beans.SetTitleById setTitleById(int a0) { return null; }
  public void setTitleWithGravity(int a0, int a1) { }
  public void setView(android.widget.EditText a0) { }
  public void setView(android.view.View a0) { }
  public static enum Type {
    NORMAL, INPUT, ALERT;
  }
}
