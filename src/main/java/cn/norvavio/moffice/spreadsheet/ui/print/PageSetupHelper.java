// GEN
package cn.norvavio.moffice.spreadsheet.ui.print;

public class PageSetupHelper {
  public void update(cn.norvavio.moffice.spreadsheet.ui.print.SelectedSheet a0, Object a1, boolean a2) { }
}
