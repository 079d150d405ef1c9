/*
 * Shows a single message dialog for the page script; its confirm result goes back through
 * MessageDialogCallback to dialogConfirm.
 */
package unnamed;

import cn.norvavio.moffice.common.beans.CustomDialog;

final class ShowMessageDialogRunnable implements Runnable {
    final String message;
    final String callbackArg;
    final String title;
    final String positiveLabel;
    final TemplateJsCallback jsCallback;

    ShowMessageDialogRunnable(TemplateJsCallback callback, String message, String callbackArg, String title, String positiveLabel) {
        this.jsCallback = callback;
        this.message = message;
        this.callbackArg = callbackArg;
        this.title = title;
        this.positiveLabel = positiveLabel;
    }

    @Override
    public final void run() {
        CustomDialog dialog = DialogUtil.createMessageDialog(this.jsCallback.page.mActivity, this.message, new MessageDialogCallback(this));
        // The title and the positive label replace the dialog's own ones only when they are
        // non-empty, so a null or empty value keeps what createMessageDialog set.
        if (!(this.title == null || "".equals(this.title))) {
            dialog.setTitle(this.title);
        }
        if (!(this.positiveLabel == null || "".equals(this.positiveLabel))) {
            dialog.getPositiveButton().setText(this.positiveLabel);
        }
        dialog.disableCollectDilaogForPadPhone();
        dialog.show();
    }
}
