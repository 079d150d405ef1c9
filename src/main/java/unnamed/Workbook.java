// GEN
package unnamed;

public class Workbook {
  public void addSheet() { }
  public void addWorkbookListener(unnamed.WorkbookListener a0) { }
  public int getActiveIndex() { return 0; }
  public unnamed.Worksheet getActiveSheet() { return null; }
  public int getActiveSheetIndex() { return 0; }
  public android.widget.Editor getEditor() { return null; }
  public unnamed.Encryption getEncryption() { return null; }
  public int getFormat() { return 0; }
  public unnamed.Palette getPalette() { return null; }
  public unnamed.Worksheet getSelectedSheet() { return null; }
  public unnamed.Settings getSettings() { return null; }
  public unnamed.Worksheet getSheet(Object a0) { return null; }
  public unnamed.Worksheet getSheet(int a0) { return null; }
  public int getSheetCount() { return 0; }
  public int getSheetIndex(String a0) { return 0; }
  public unnamed.UndoTransaction getTransaction() { return null; }
  public unnamed.TransactionManager getTransactionManager() { return null; }
  public boolean isLocked() { return false; }
  public boolean isModified() { return false; }
  public boolean isNewFormat() { return false; }
  public boolean isReadOnly() { return false; }
  public void recalculate() { }
  public Object redo() { return null; }
  public Object saveTo(String a0, String a1, String a2, int a3) { return null; }
  public void selectSheet(int a0) { }
  public Object setActiveSheet(int a0) { return null; }
  public Object setModified(boolean a0) { return null; }
  public Object undo() { return null; }
}
