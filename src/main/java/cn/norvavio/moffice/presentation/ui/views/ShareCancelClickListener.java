/*
 * Dialog button listener that only dismisses the dialog, whatever button index was pressed.
 * Nothing is reported back to the share helper.
 */
package cn.norvavio.moffice.presentation.ui.views;

import android.content.DialogInterface;

final class ShareCancelClickListener implements DialogInterface.OnClickListener {
	final ActionHelper.ShareDialogHelper helper;

    ShareCancelClickListener(ActionHelper.ShareDialogHelper shareDialogHelper) {
        this.helper = shareDialogHelper;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
