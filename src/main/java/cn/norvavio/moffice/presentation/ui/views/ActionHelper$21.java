/*
 * Popup dismiss listener whose onDismiss is empty, so closing that popup triggers no extra work
 * here.
 */
package cn.norvavio.moffice.presentation.ui.views;

import android.widget.PopupWindow;

final class ActionHelper$21 implements PopupWindow.OnDismissListener {
	final ActionHelper actionHelper;

    ActionHelper$21(ActionHelper actionHelper) {
        this.actionHelper = actionHelper;
    }

    @Override
    public void onDismiss() {
    }
}
