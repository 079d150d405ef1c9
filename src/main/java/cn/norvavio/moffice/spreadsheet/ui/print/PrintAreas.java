// GEN
package cn.norvavio.moffice.spreadsheet.ui.print;

public class PrintAreas {
  public void add(unnamed.CellRange a0) { }
  public void clear() { }
  public unnamed.CellRange get(int a0) { return null; }
  public void remove(int a0) { }
  public Object size() { return null; }
}
