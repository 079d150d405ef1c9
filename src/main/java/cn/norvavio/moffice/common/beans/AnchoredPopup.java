package cn.norvavio.moffice.common.beans;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/** A popup shown under the view it belongs to (its anchor). */
public class AnchoredPopup extends PopupWindow {
    /** The usual place: under the anchor. */
    public static final int POSITION_DEFAULT = 0;

    private final View anchor;
    /** The content's own size, given back on dismiss (a shown popup sets its frame's, the whole window). */
    private final ViewGroup.LayoutParams contentSize;

    public AnchoredPopup(View anchor, View content) {
        super(content, content.getLayoutParams() != null ? content.getLayoutParams().width : ViewGroup.LayoutParams.WRAP_CONTENT,
                content.getLayoutParams() != null ? content.getLayoutParams().height : ViewGroup.LayoutParams.WRAP_CONTENT);
        this.anchor = anchor;
        contentSize = new ViewGroup.LayoutParams(getWidth(), getHeight());
        setBackgroundDrawable(new ColorDrawable(0xFFF0F0F0));
        setOutsideTouchable(true);
    }

    /** Shows under the anchor; focusable popups take the keys and close on Back. */
    public void show(boolean focusable) {
        View content = getContentView();
        if (content.getLayoutParams() != null) {
            setWidth(content.getLayoutParams().width);
            setHeight(content.getLayoutParams().height);
        }
        setFocusable(focusable);
        if (anchor.getWindowToken() != null) {
            showAsDropDown(anchor);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        getContentView().setLayoutParams(contentSize);
    }

    public void show() {
        show(true);
    }

    public void showPopup(boolean focusable) {
        show(focusable);
    }

    /** Shows at a place relative to the anchor; only POSITION_DEFAULT (under it) is used. */
    public void showAt(boolean focusable, int position) {
        show(focusable);
    }
}
