// GEN
package cn.norvavio.moffice.spreadsheet.ui.print;

public class CurrentItem {
  public String getText() { return null; }
}
