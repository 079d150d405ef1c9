// GEN
package cn.norvavio.moffice.spreadsheet;

public class EditModeController {
  public static void attachWorkbook(unnamed.Workbook a0) { }
  public static cn.norvavio.moffice.spreadsheet.EditModeController getInstance() { return null; }
  public static void init() { }
  public static void prepareModeChange() { }
  public Object refresh() { return null; }
  public static void reset() { }
  public static void resetState() { }
  public static void restore() { }
  public static void setEditMode(Object a0) { }
  public static void setMode(Object a0) { }
  public Object switchMode(Object a0) { return null; }
  public static enum EditMode {
    normal, editmode;
  }
}
