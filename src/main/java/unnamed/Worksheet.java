// GEN
package unnamed;

public class Worksheet {
  public void abortBatch(boolean a0) { }
  public void abortUpdate(boolean a0) { }
  public void addListener(Object a0) { }
  public void applyStyle(Object a0, unnamed.CellInfo a1, unnamed.StyleMask a2) { }
  public void beginBatch() { }
  public void beginUpdate() { }
  public boolean canKeepOneColumn(unnamed.CellRange a0) { return false; }
  public boolean canKeepOneRow(unnamed.CellRange a0) { return false; }
  public boolean containsData(unnamed.CellRange a0, int a1) { return false; }
  public void endBatch() { }
  public void endUpdate() { }
  public void freeze(boolean a0, boolean a1, Object a2, boolean a3) { }
  public Object getActiveCell() { return null; }
  public unnamed.Workbook getBook() { return null; }
  public unnamed.CellInfo getCellInfo(int a0, int a1) { return null; }
  public unnamed.CellInfo getCellStyle(Object a0, Object a1) { return null; }
  public boolean getCellText(int a0, int a1) { return false; }
  public int getCellType(int a0, int a1) { return 0; }
  public unnamed.Comments getComments() { return null; }
  public unnamed.DefinedNames getDefinedNames() { return null; }
  public unnamed.SheetEditor getEditor() { return null; }
  public int getLoadError() { return 0; }
  public void getPrintAreas(java.util.ArrayList<unnamed.CellRange> a0) { }
  public unnamed.SheetPrintInfo getPrintInfo() { return null; }
  public unnamed.PrintOptions getPrintOptions() { return null; }
  public void getPrintSetup() { }
  public unnamed.SheetProtection getProtection() { return null; }
  public unnamed.Restrictions getRestrictions() { return null; }
  public unnamed.SearchContext getSearchContext() { return null; }
  public unnamed.CellRange getSelectedRange() { return null; }
  public unnamed.SheetSelection getSelection() { return null; }
  public unnamed.SheetProperties getSheetProperties() { return null; }
  public unnamed.Table getTable() { return null; }
  public boolean hasHeaders() { return false; }
  public boolean isFrozen() { return false; }
  public boolean isMerged(unnamed.CellRange a0) { return false; }
  public Object name() { return null; }
  public void select(unnamed.CellRange a0, Object a1, Object a2) { }
  public void select(unnamed.CellRange a0, int a1, int a2) { }
  public Object setModified(boolean a0) { return null; }
  public void setPrintAreas(Object a0) { }
  public void unfreeze() { }
}
