// GEN
package cn.norvavio.moffice.spreadsheet;

public class SpreadsheetHost {
  public static cn.norvavio.moffice.Instance instance;
}
