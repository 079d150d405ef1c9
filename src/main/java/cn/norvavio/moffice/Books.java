// GEN
package cn.norvavio.moffice;

public class Books {
  public unnamed.Workbook getBook(int a0) { return null; }
}
