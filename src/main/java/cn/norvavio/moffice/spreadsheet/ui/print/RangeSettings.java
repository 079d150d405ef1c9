// GEN
package cn.norvavio.moffice.spreadsheet.ui.print;

public class RangeSettings {
  public Object printScope;
  public int printSheetIndex;
}
