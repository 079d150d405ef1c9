/*
 * Receives the result of the message dialog shown by ShowMessageDialogRunnable and, only for a
 * true result, calls dialogConfirm in the page script with the escaped callback argument.
 */
package unnamed;

final class MessageDialogCallback implements DialogUtil.DialogCallback {
    final ShowMessageDialogRunnable showMessage;

    MessageDialogCallback(ShowMessageDialogRunnable showMessageDialogRunnable) {
        this.showMessage = showMessageDialogRunnable;
    }

    @Override
    public final void onResult(boolean result) {
        if (result) {
            this.showMessage.jsCallback.page.mWebView.loadUrl("javascript:dialogConfirm('" + TemplateShopPage.escapeJs(this.showMessage.callbackArg) + "')");
        }
    }
}
