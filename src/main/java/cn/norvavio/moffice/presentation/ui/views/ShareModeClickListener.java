/*
 * Click handler for views whose tag holds an Integer. Tags 0 and 1 both set the FUN_SHARE_WEIBO
 * display state, show the helper's popup menu in mode 1 and notify the slide controller. They
 * differ only in the flag given to setFlag; other tags trigger no action.
 */
package cn.norvavio.moffice.presentation.ui.views;

import android.view.View;

import cn.norvavio.moffice.presentation.Presentation;

import unnamed.ViewMode;

final class ShareModeClickListener implements View.OnClickListener {
	final ActionHelper actionHelper;
    final Presentation presentation;

    ShareModeClickListener(ActionHelper actionHelper, Presentation presentation) {
        this.actionHelper = actionHelper;
        this.presentation = presentation;
    }

    @Override
    public void onClick(View v) {
        // The tag must be an Integer or this cast throws. The tag is read and cast again for each
        // comparison.
        if (((Integer) v.getTag()).intValue() == 0) {
            this.presentation.setState(ViewMode.FUN_SHARE_WEIBO);
            // Flag false for tag 0 and true for tag 1, set before the mode and before show.
            this.actionHelper.popupMenu.setFlag(false);
            this.actionHelper.popupMenu.setMode(1);
            this.actionHelper.popupMenu.show();
            this.presentation.getSlideController().onMenuShown();
        } else if (((Integer) v.getTag()).intValue() == 1) {
            this.presentation.setState(ViewMode.FUN_SHARE_WEIBO);
            this.actionHelper.popupMenu.setFlag(true);
            this.actionHelper.popupMenu.setMode(1);
            this.actionHelper.popupMenu.show();
            this.presentation.getSlideController().onMenuShown();
        } else if (((Integer) v.getTag()).intValue() != 3) {
            ((Integer) v.getTag()).intValue();
        }
    }
}
