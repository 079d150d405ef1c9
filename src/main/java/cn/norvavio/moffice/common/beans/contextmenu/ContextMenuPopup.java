package cn.norvavio.moffice.common.beans.contextmenu;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup holding a context menu bar over an anchor view, centred above a point of the anchor
 * (content coordinates of the anchor, whose scroll position is taken off).
 */
public class ContextMenuPopup extends PopupWindow {
    private final View anchor;

    public ContextMenuPopup(View anchor, View content) {
        super(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.anchor = anchor;
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
    }

    public void showAt(int x, int y) {
        View content = getContentView();
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] loc = new int[2];
        anchor.getLocationInWindow(loc);
        int px = loc[0] + x - anchor.getScrollX() - content.getMeasuredWidth() / 2;
        int py = Math.max(0, loc[1] + y - anchor.getScrollY() - content.getMeasuredHeight());
        if (anchor.getWindowToken() != null) {
            showAtLocation(anchor, Gravity.NO_GRAVITY, px, py);
        }
    }

    /** Shows over the anchor view itself (above it, or below when above=false is given by below). */
    public void showMenu(boolean focusable, boolean below) {
        setFocusable(focusable);
        if (anchor.getWindowToken() == null) {
            return;
        }
        View content = getContentView();
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        if (below) {
            showAsDropDown(anchor);
        } else {
            showAsDropDown(anchor, 0, -anchor.getHeight() - content.getMeasuredHeight());
        }
    }
}
