// GEN
package unnamed;

public class SheetSelection {
  public int getActiveColumn() { return 0; }
  public int getActiveRow() { return 0; }
  public int getColumnCount() { return 0; }
  public int getFirstColumn() { return 0; }
  public int getFirstRow() { return 0; }
  public int getLastColumn() { return 0; }
  public int getLastRow() { return 0; }
  public unnamed.CellRange getRange() { return null; }
  public Object getRanges() { return null; }
  public int getRowCount() { return 0; }
}
