// GEN
package cn.norvavio.moffice.spreadsheet;

public class PopupHelper {
  public unnamed.ActiveCell activeCell;
  public void hideMenu() { }
  public void hidePopup() { }
  public boolean isMenuShowing() { return false; }
  public boolean isPopupShowing() { return false; }
}
