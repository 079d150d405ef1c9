package cn.norvavio.moffice.spreadsheet;

/** The cell popup (context actions) and menu over the grid; activeCell describes the cell they are for. */
public class PopupHelper {
  public final ActiveCell activeCell = new ActiveCell();
  private boolean popupShowing;
  private boolean menuShowing;

  /** Style flags of the cell the popup belongs to (see CellStyleFlags). */
  public static class ActiveCell {
    public int styleFlags;
  }

  public boolean isPopupShowing() { return popupShowing; }
  public boolean isMenuShowing() { return menuShowing; }
  public void showPopup() { popupShowing = true; }
  public void showMenu() { menuShowing = true; }
  public void hidePopup() { popupShowing = false; }
  public void hideMenu() { menuShowing = false; }
}
