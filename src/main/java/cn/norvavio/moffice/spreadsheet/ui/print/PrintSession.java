// GEN
package cn.norvavio.moffice.spreadsheet.ui.print;

public class PrintSession {
  public int getEndIndex() { return 0; }
  public int getStartIndex() { return 0; }
  public Object getTotalPages() { return null; }
  public void openPrintSession(String a0, Object a1, unnamed.PrintSettings a2, short a3) { }
  public void openPrintSession(String a0, unnamed.Workbook a1, unnamed.PrintSettings a2, short a3) { }
  public Object renderPage(Object a0, int a1) { return null; }
  public Object renderPage(unnamed.Workbook a0, int a1) { return null; }
}
