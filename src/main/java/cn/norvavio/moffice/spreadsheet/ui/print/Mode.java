// GEN
package cn.norvavio.moffice.spreadsheet.ui.print;

public class Mode {
  public String name() { return null; }
}
