package unnamed;

import android.view.View;
import android.widget.PopupWindow;

/** A popup of actions shown from an anchor view (the home "more" menu). */
public class ActionPopupWindow extends PopupWindow {
    private final View anchor;

    public ActionPopupWindow(View anchor, View content, boolean focusable) {
        super(content, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, focusable);
        this.anchor = anchor;
    }

    /** Shows the popup below its anchor, moved by x and y. */
    public void showPopup(int x, int y) {
        showAsDropDown(anchor, x, y);
    }
}
