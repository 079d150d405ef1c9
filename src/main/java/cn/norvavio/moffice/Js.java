// GEN
package cn.norvavio.moffice;

public class Js {
  public Object CC;
  public Object a(cn.norvavio.moffice.spreadsheet.Spreadsheet a0) { return null; }
  public Object a(cn.norvavio.moffice.spreadsheet.Spreadsheet a0, String a1, Runnable a2) { return null; }
  public Object a(cn.norvavio.moffice.spreadsheet.Spreadsheet a0, int a1) { return null; }
  public Object a(String a0, android.graphics.Bitmap a1, boolean a2) { return null; }
  public Object c(cn.norvavio.moffice.spreadsheet.Spreadsheet a0) { return null; }
  public Object d(cn.norvavio.moffice.spreadsheet.Spreadsheet a0) { return null; }
  public Object g(String a0) { return null; }
  public Object g(String a0, String a1) { return null; }
  public Object i(String a0) { return null; }
  public Object jO() { return null; }
}
