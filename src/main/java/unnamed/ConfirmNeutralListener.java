/*
 * Reports a neutral-button click of the confirm dialog to the page script by calling dialogConfirm
 * with the escaped neutral argument in the main WebView.
 */
package unnamed;

import android.content.DialogInterface;

final class ConfirmNeutralListener implements DialogInterface.OnClickListener {
    final ShowConfirmDialogRunnable showConfirm;

    ConfirmNeutralListener(ShowConfirmDialogRunnable showConfirmDialogRunnable) {
        this.showConfirm = showConfirmDialogRunnable;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.showConfirm.jsCallback.page.mWebView.loadUrl("javascript:dialogConfirm('" + TemplateShopPage.escapeJs(this.showConfirm.neutralArg) + "')");
    }
}
