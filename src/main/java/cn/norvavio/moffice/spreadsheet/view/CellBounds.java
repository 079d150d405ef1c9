// GEN
package cn.norvavio.moffice.spreadsheet.view;

public class CellBounds {
  public int endColumn;
  public int endRow;
  public int startColumn;
  public int startRow;
  public CellBounds(cn.norvavio.moffice.spreadsheet.view.CellBounds a0) {}
  public CellBounds() {}
}
