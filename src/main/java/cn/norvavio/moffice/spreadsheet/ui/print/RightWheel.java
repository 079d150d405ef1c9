// GEN
package cn.norvavio.moffice.spreadsheet.ui.print;

public class RightWheel {
  public void getCurrentItem() { }
  public void invalidate() { }
  public void setCurrIndex(int a0) { }
  public void setList(java.util.ArrayList<cn.norvavio.moffice.common.beans.wheelview.WheelItem> a0) { }
  public void setOnChangeListener(Object a0) { }
  public void setVisibility(int a0) { }
}
