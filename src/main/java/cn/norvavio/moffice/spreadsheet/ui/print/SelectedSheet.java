// GEN
package cn.norvavio.moffice.spreadsheet.ui.print;

public class SelectedSheet {
  public String name() { return null; }
}
