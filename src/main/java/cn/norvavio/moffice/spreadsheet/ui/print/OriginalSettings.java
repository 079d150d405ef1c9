// GEN
package cn.norvavio.moffice.spreadsheet.ui.print;

public class OriginalSettings {
  public cn.norvavio.moffice.spreadsheet.ui.print.PrintAreas printAreas;
}
