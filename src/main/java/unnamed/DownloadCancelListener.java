/*
 * Negative button of the download warning shown off wifi: it only dismisses the dialog, so nothing
 * is opened.
 */
package unnamed;

import android.content.DialogInterface;

final class DownloadCancelListener implements DialogInterface.OnClickListener {

    final SplashPanel panel;

    DownloadCancelListener(SplashPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
