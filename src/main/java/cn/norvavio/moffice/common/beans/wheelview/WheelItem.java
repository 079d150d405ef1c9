// GEN
package cn.norvavio.moffice.common.beans.wheelview;

public class WheelItem {
  public int getIndex() { return 0; }
  public String getText() { return null; }
  public void setId(int a0) { }
  public void setIndex(int a0) { }
  public void setText(String a0) { }
}
