package cn.norvavio.moffice.spreadsheet.ui.common;

import cn.norvavio.moffice.spreadsheet.ui.SheetOperationBar;
import cn.norvavio.moffice.spreadsheet.ui.tabhost.TabButton;

/** The sheet menu (rename, delete) of a tab, in an arrow popup pointing at the tab. */
public class SheetOperationPopup extends ArrowPopup {
  public SheetOperationPopup(TabButton tab, SheetOperationBar bar) {
    super(tab, bar);
  }

  /** x and y are in the tab's coordinates. */
  public void showAt(boolean focusable, int x, int y) {
    showAtPoint(focusable, x, y);
  }
}
