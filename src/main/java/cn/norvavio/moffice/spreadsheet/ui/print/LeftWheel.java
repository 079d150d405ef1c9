// GEN
package cn.norvavio.moffice.spreadsheet.ui.print;

public class LeftWheel {
  public cn.norvavio.moffice.spreadsheet.ui.print.CurrentItem getCurrentItem() { return null; }
  public void invalidate() { }
  public void setCurrIndex(int a0) { }
  public void setList(java.util.ArrayList<cn.norvavio.moffice.common.beans.wheelview.WheelItem> a0) { }
  public void setOnChangeListener(Object a0) { }
}
