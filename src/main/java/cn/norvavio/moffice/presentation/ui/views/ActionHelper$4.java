/*
 * Popup dismiss listener with an empty onDismiss, so dismissing its popup runs nothing here.
 */
package cn.norvavio.moffice.presentation.ui.views;

import android.widget.PopupWindow;

final class ActionHelper$4 implements PopupWindow.OnDismissListener {
	final ActionHelper actionHelper;

    ActionHelper$4(ActionHelper actionHelper2) {
        this.actionHelper = actionHelper2;
    }

    @Override
    public void onDismiss() {
    }
}
