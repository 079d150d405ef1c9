// GEN
package cn.norvavio.moffice.spreadsheet.ui.print;

public class PrintHelper {
  public int getPageCount() { return 0; }
  public void getPrinterProfile(String a0, Object a1, Object a2, short a3) { }
  public void getPrinterProfile(String a0, unnamed.Workbook a1, unnamed.PrintSettings a2, short a3) { }
}
