// GEN
package cn.norvavio.moffice.common.beans;

public class AnimBackgroundLayout extends cn.norvavio.moffice.common.beans.AnimFrameLayout {
  public AnimBackgroundLayout(android.content.Context a0, android.util.AttributeSet a1) { super(a0, a1); }
  public void setActivity(cn.norvavio.moffice.spreadsheet.Spreadsheet a0) { }
  public void setFilePath(String a0) { }
}
