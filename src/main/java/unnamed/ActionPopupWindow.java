package unnamed;

import android.view.View;
import android.widget.PopupWindow;

/** A popup of actions shown from an anchor view (the home "more" menu). */
public class ActionPopupWindow extends PopupWindow {
    public ActionPopupWindow(View anchor, View content, boolean focusable) {
        super(content, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, focusable);
    }
}
