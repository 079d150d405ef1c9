// GEN
package unnamed;

public class SheetView {
  public void addListener(unnamed.SheetListener a0) { }
  public unnamed.CellStatistics computeStatistics(unnamed.CellRange a0) { return null; }
  public int frozenColumns() { return 0; }
  public int frozenRows() { return 0; }
  public unnamed.ActiveCell getActiveCell() { return null; }
  public unnamed.CellCursor getCellCursor() { return null; }
  public String getCellText(boolean a0, Object a1) { return null; }
  public int getCellType(boolean a0, Object a1) { return 0; }
  public String getFormattedValue(boolean a0, Object a1) { return null; }
  public int getIndex() { return 0; }
  public unnamed.CellRange getSelection() { return null; }
  public boolean isSingleCell(boolean a0, Object a1, Object a2, Object a3) { return false; }
  public void removeListener(unnamed.SheetListener a0) { }
}
