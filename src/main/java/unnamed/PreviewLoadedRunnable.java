/*
 * Reveals the preview WebView, which ShowPreviewRunnable hid while the preview page was loading.
 */
package unnamed;

import android.view.View;

final class PreviewLoadedRunnable implements Runnable {
    final TemplateJsCallback jsCallback;

    PreviewLoadedRunnable(TemplateJsCallback jsCallback) {
        this.jsCallback = jsCallback;
    }

    @Override
    public final void run() {
        this.jsCallback.page.getPreviewWebView().setVisibility(View.VISIBLE);
    }
}
