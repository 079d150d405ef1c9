// GEN
package cn.norvavio.moffice.spreadsheet;

public class BackgroundView {
  public void setWillNotDraw(boolean a0) { }
}
