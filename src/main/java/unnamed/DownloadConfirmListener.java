/*
 * Positive button of the download warning shown off wifi: it hands the download URL to the panel's
 * openUrl, then dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;

final class DownloadConfirmListener implements DialogInterface.OnClickListener {

    final SplashPanel panel;
    final String url;

    DownloadConfirmListener(SplashPanel panel, String url) {
        this.panel = panel;
        this.url = url;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        panel.openUrl(url);
        dialog.dismiss();
    }
}
