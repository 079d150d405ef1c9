// GEN
package cn.norvavio.moffice.spreadsheet.view;

public class ActionHelper {
  public static android.text.method.MovementMethod getInstance() { return null; }
}
