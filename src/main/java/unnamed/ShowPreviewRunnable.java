/*
 * Opens the template preview: it creates the preview dialog once and reuses it, locks the
 * orientation and loads the preview page into a hidden WebView that PreviewLoadedRunnable later
 * shows.
 */
package unnamed;

import android.view.View;

final class ShowPreviewRunnable implements Runnable {
    final TemplateJsCallback jsCallback;

    ShowPreviewRunnable(TemplateJsCallback jsCallback) {
        this.jsCallback = jsCallback;
    }

    @Override
    public final void run() {
        if (this.jsCallback.page.previewDialog == null) {
            this.jsCallback.page.previewDialog = DialogUtil.createPreviewDialog(this.jsCallback.page.mActivity, this.jsCallback.page.getPreviewWebView());
            // The dismiss listener is attached only when the dialog is first created, so one
            // listener serves every reuse of that dialog.
            this.jsCallback.page.previewDialog.setOnDismissListener(new PreviewDismissListener(this));
        }
        this.jsCallback.page.previewDialog.show();
        OrientationUtil.setOrientationFromConfig(this.jsCallback.page.mActivity);
        this.jsCallback.page.getPreviewWebView().setVisibility(View.INVISIBLE);
        // clearView is skipped when getPreviewWebView has set a layer type on this WebView.
        if (!this.jsCallback.page.webViewLayerSet) {
            this.jsCallback.page.getPreviewWebView().clearView();
        }
        this.jsCallback.page.getPreviewWebView().loadUrl(this.jsCallback.page.previewUrl);
    }
}
