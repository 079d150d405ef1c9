// GEN
package unnamed;

public class SheetModel {
  public unnamed.Worksheet getActiveSheet() { return null; }
  public int getColumnCount() { return 0; }
  public int getColumnWidth(int a0) { return 0; }
  public int getDefaultRowHeight() { return 0; }
  public int getFirstFrozenColumn() { return 0; }
  public int getFirstFrozenRow() { return 0; }
  public int getFrozenColumnCount() { return 0; }
  public int getFrozenRowCount() { return 0; }
  public int getHiddenEndRow() { return 0; }
  public int getHiddenStartRow() { return 0; }
  public int getRowCount() { return 0; }
  public int getRowHeight(int a0) { return 0; }
  public unnamed.SnapshotSource getSnapshotSource() { return null; }
  public boolean hasFrozenPanes() { return false; }
  public boolean isColumnHidden(int a0) { return false; }
  public boolean isFiltered() { return false; }
  public boolean isFreezeEnabled() { return false; }
  public boolean isHeaderShown() { return false; }
  public boolean isRowHidden(int a0) { return false; }
}
