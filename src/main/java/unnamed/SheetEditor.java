// GEN
package unnamed;

public class SheetEditor {
  public Object addAutoFilter() { return null; }
  public void addBorders(unnamed.CellRange a0) { }
  public void changeDecimals(int a0) { }
  public void deleteBorders(unnamed.CellRange a0) { }
  public unnamed.Sorter getSorter() { return null; }
  public boolean hasAutoFilter() { return false; }
  public void insertHorizontal(unnamed.CellRange a0) { }
  public void keepOneColumn(unnamed.CellRange a0) { }
  public void keepOneRow(unnamed.CellRange a0) { }
  public Object merge(unnamed.CellRange a0) { return null; }
  public Object removeAutoFilter() { return null; }
  public void setBorder(Object a0, int a1, short a2, int a3) { }
  public Object setNumberFormat(unnamed.CellRange a0, int a1) { return null; }
  public Object unmerge(unnamed.CellRange a0) { return null; }
}
