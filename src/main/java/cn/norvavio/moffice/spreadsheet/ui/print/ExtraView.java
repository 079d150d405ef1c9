// GEN
package cn.norvavio.moffice.spreadsheet.ui.print;

public class ExtraView {
  public void setVisibility(int a0) { }
}
