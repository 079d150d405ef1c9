// GEN
package cn.norvavio.moffice.spreadsheet.ui.common;

public class SheetOperationPopup {
  public SheetOperationPopup(cn.norvavio.moffice.spreadsheet.ui.tabhost.TabButton a0, cn.norvavio.moffice.spreadsheet.ui.SheetOperationBar a1) {}
  public SheetOperationPopup() {}
  public void dismiss() { }
  public boolean isShowing() { return false; }
  public void showAt(boolean a0, int a1, int a2) { }
}
