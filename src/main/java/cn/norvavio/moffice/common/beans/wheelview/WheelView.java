// GEN
package cn.norvavio.moffice.common.beans.wheelview;

public class WheelView<T0> {
  public cn.norvavio.moffice.common.beans.wheelview.SelectedItem getSelectedItem() { return null; }
  public void setCurrIndex(int a0) { }
  public void setList(java.util.ArrayList<cn.norvavio.moffice.common.beans.wheelview.WheelItem> a0) { }
  public void setOnChangeListener(Object a0) { }
  public static class OnChangeListener {
    public void onChange(cn.norvavio.moffice.common.beans.wheelview.WheelView a0) { }
  }
}
