// GEN
package cn.norvavio.moffice.spreadsheet.ui.print;

public class ActiveSheet {
  public String name() { return null; }
}
