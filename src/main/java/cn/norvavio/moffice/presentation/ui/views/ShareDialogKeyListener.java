/*
 * Key listener for the share dialog that passes a released back key to the helper's controller.
 */
package cn.norvavio.moffice.presentation.ui.views;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class ShareDialogKeyListener implements DialogInterface.OnKeyListener {
	final ActionHelper.ShareDialogHelper helper;

    ShareDialogKeyListener(ActionHelper.ShareDialogHelper shareDialogHelper) {
        this.helper = shareDialogHelper;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // back key released
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            this.helper.controller.onBack();
        }
        // Returns false even after handling back, so the dialog's own key handling still runs for
        // every key.
        return false;
    }
}
