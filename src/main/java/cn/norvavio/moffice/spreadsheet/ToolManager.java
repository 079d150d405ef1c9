// GEN
package cn.norvavio.moffice.spreadsheet;

public class ToolManager {
  public Object tools;
  public void finishEditing() { }
  public cn.norvavio.moffice.spreadsheet.History getHistory() { return null; }
  public void hideAutoFilter() { }
  public boolean isAutoFilterShowing() { return false; }
  public boolean isEditing() { return false; }
}
