// GEN
package cn.norvavio.moffice.common.beans.wheelview;

public class SelectedItem {
  public String getText() { return null; }
}
