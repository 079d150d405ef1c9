/*
 * Popup dismiss listener with an empty onDismiss, so dismissing its popup runs nothing here.
 */
package cn.norvavio.moffice.presentation.ui.views;

import android.widget.PopupWindow;

final class ActionHelper$4 implements PopupWindow.OnDismissListener {
	final ActionHelper actionHelper;

    ActionHelper$4(ActionHelper actionHelper) {
        this.actionHelper = actionHelper;
    }

    @Override
    public void onDismiss() {
    }
}
