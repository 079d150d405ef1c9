/*
 * Reports a positive-button click of the confirm dialog to the page script by calling
 * dialogConfirm with the escaped positive argument in the main WebView.
 */
package unnamed;

import android.content.DialogInterface;

final class ConfirmPositiveListener implements DialogInterface.OnClickListener {
    final ShowConfirmDialogRunnable showConfirm;

    ConfirmPositiveListener(ShowConfirmDialogRunnable showConfirmDialogRunnable) {
        this.showConfirm = showConfirmDialogRunnable;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.showConfirm.jsCallback.page.mWebView.loadUrl("javascript:dialogConfirm('" + TemplateShopPage.escapeJs(this.showConfirm.positiveArg) + "')");
    }
}
