/*
 * Dialog list listener that closes the dialog and then forwards choices 0, 1 and 2 to the matching
 * option method on the share helper.
 */
package cn.norvavio.moffice.presentation.ui.views;

import android.content.DialogInterface;

final class ShareOptionClickListener implements DialogInterface.OnClickListener {
	final ActionHelper.ShareDialogHelper helper;

    ShareOptionClickListener(ActionHelper.ShareDialogHelper shareDialogHelper) {
        this.helper = shareDialogHelper;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed before dispatch, so it closes for every choice, including
        // indexes above 2 that do nothing else.
        dialog.dismiss();
        switch (which) {
            case 0:
                this.helper.onOption0();
                return;
            case 1:
                this.helper.onOption1();
                return;
            case 2:
                this.helper.onOption2();
                return;
            default:
                return;
        }
    }
}
