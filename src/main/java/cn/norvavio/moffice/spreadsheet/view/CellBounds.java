// GEN
package cn.norvavio.moffice.spreadsheet.view;

public class CellBounds {
  public int endColumn;
  public int endRow;
  public boolean startColumn;
  public boolean startRow;
  public CellBounds(cn.norvavio.moffice.spreadsheet.view.CellBounds a0) {}
  public CellBounds() {}
}
