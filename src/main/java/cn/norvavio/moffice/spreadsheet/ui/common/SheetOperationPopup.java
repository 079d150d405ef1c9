package cn.norvavio.moffice.spreadsheet.ui.common;

import android.view.Gravity;
import android.view.View;

import cn.norvavio.moffice.common.beans.BasePopupWindow;
import cn.norvavio.moffice.spreadsheet.ui.SheetOperationBar;
import cn.norvavio.moffice.spreadsheet.ui.tabhost.TabButton;

/** The sheet tab's operation bar in a popup, centred on a point of its tab button. */
public class SheetOperationPopup extends BasePopupWindow {

  public SheetOperationPopup(TabButton tab, SheetOperationBar bar) {
    super(tab);
    if (bar.getParent() instanceof android.view.ViewGroup) ((android.view.ViewGroup) bar.getParent()).removeView(bar);
    setContentView(bar);
  }

  /** Shows the bar centred horizontally on (x, y) of the tab button, its top at y. */
  public void showAt(boolean focusable, int x, int y) {
    preparePopup();
    popupWindow.setFocusable(focusable);
    View bar = popupWindow.getContentView();
    bar.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    int[] at = new int[2];
    anchor.getLocationInWindow(at);
    popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, at[0] + x - bar.getMeasuredWidth() / 2, at[1] + y);
  }
}
