// GEN
package cn.norvavio.moffice.spreadsheet.ui;

public class ToolbarAnimator {
  public static void collapse(android.widget.ImageView a0, android.widget.LinearLayout a1) { }
  public static void expand(android.widget.ImageView a0, android.widget.LinearLayout a1) { }
}
