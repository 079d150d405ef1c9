// GEN
package cn.norvavio.moffice.common.beans;

public class BaseButtonBar {
  public BaseButtonBar(android.content.Context a0, java.util.List a1) {}
  public BaseButtonBar() {}
  public static class BarItem_button {
    public BarItem_button(android.content.Context a0) {}
    public BarItem_button() {}
    public void setText(String a0) { }
  }
}
