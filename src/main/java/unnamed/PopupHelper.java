/*
 * One shared instance holds at most one PopupWindow at a time.
 */
package unnamed;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/** Shows one popup at a time under its anchor (the sheet tab's colour chooser). */
public final class PopupHelper {
  private static final PopupHelper INSTANCE = new PopupHelper();
  private PopupWindow popup;

  public static PopupHelper getInstance() { return INSTANCE; }

  public void showPopup(View anchor, View content) {
    // Any earlier popup is dismissed first, so only one stays open.
    hidePopup();
    // A view can have only one parent, so content is taken out of any earlier parent before the
    // new window wraps it.
    if (content.getParent() instanceof ViewGroup) ((ViewGroup) content.getParent()).removeView(content);
    popup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    popup.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
    popup.setOutsideTouchable(true);
    popup.showAsDropDown(anchor);
  }

  public void hidePopup() {
    if (popup != null && popup.isShowing()) popup.dismiss();
    // The field is cleared even when the popup was not showing, so isShowing stays false until
    // showPopup runs again.
    popup = null;
  }

  public boolean isShowing() { return popup != null && popup.isShowing(); }
}
