// GEN
package cn.norvavio.moffice.common.beans.print;

public class PrintTab {
  public void onSelected() { }
  public void restore() { }
  public void save() { }
  public static class OnPrintChangeListener {
  }
}
