/*
 * Closes the preview dialog if it is showing and, when apply is true, asks the main page script to
 * apply the previewed template through appJs_applyTemplate.
 */
package unnamed;

final class ExitPreviewRunnable implements Runnable {
    final boolean apply;
    final TemplateJsCallback jsCallback;

    ExitPreviewRunnable(TemplateJsCallback callback, boolean apply) {
        this.jsCallback = callback;
        this.apply = apply;
    }

    @Override
    public final void run() {
        if (this.jsCallback.page.previewDialog != null && this.jsCallback.page.previewDialog.isShowing()) {
            this.jsCallback.page.previewDialog.dismiss();
        }
        if (this.apply) {
            this.jsCallback.page.mWebView.loadUrl("javascript:appJs_applyTemplate()");
        }
    }
}
