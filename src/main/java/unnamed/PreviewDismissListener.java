/*
 * Undoes the setup of ShowPreviewRunnable when the preview dialog closes: it releases the
 * orientation lock and tells the preview script to clear its view.
 */
package unnamed;

import android.content.DialogInterface;

final class PreviewDismissListener implements DialogInterface.OnDismissListener {
    final ShowPreviewRunnable showPreview;

    PreviewDismissListener(ShowPreviewRunnable showPreviewRunnable) {
        this.showPreview = showPreviewRunnable;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        OrientationUtil.unlockOrientation(this.showPreview.jsCallback.page.mActivity);
        this.showPreview.jsCallback.page.previewWebView.loadUrl("javascript:clearPreviewView()");
    }
}
