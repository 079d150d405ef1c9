// GEN
package cn.norvavio.moffice.spreadsheet;

public class Controller {
  public cn.norvavio.moffice.spreadsheet.PopupHelper popupHelper;
  public unnamed.GridRenderer renderer;
  public cn.norvavio.moffice.spreadsheet.ToolManager toolManager;
  public Object setEditMode(int a0) { return null; }
}
