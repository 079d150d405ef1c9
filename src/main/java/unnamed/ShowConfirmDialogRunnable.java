/*
 * Builds and shows a three-button confirm dialog for the page script; the neutral and positive
 * buttons each report their own argument through dialogConfirm, and cancel reports nothing.
 */
package unnamed;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.CustomDialog;

final class ShowConfirmDialogRunnable implements Runnable {
    final String title;
    final String message;
    final String neutralLabel;
    final String neutralArg;
    final String positiveLabel;
    final String positiveArg;
    final TemplateJsCallback jsCallback;

    ShowConfirmDialogRunnable(TemplateJsCallback callback, String title, String message, String neutralLabel, String neutralArg, String positiveLabel, String positiveArg) {
        this.jsCallback = callback;
        this.title = title;
        this.message = message;
        this.neutralLabel = neutralLabel;
        this.neutralArg = neutralArg;
        this.positiveLabel = positiveLabel;
        this.positiveArg = positiveArg;
    }

    @Override
    public final void run() {
        CustomDialog dialog = new CustomDialog(this.jsCallback.page.mActivity);
        // No title is set when it is null or empty.
        if (!(this.title == null || "".equals(this.title))) {
            dialog.setTitle(this.title);
        }
        dialog.setMessage(this.message);
        // The cancel label always comes from the app resources; only the neutral and positive
        // labels come from the script.
        dialog.setNegativeButton(this.jsCallback.page.mActivity.getString(R.string.public_cancel), new ConfirmCancelListener(this));
        dialog.setNeutralButton(this.neutralLabel, new ConfirmNeutralListener(this));
        // Only the positive button gets the dialog highlight colour, which marks it as the main
        // choice.
        dialog.setPositiveButton(this.positiveLabel, this.jsCallback.page.mActivity.getResources().getColor(R.color.phone_public_dialog_highlight_color), new ConfirmPositiveListener(this));
        dialog.disableCollectDilaogForPadPhone();
        dialog.show();
    }
}
