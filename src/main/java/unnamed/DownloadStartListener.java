/*
 * Handles downloads started in the splash web view, but only when the panel allows them. With no
 * network it shows a toast, on wifi it opens the URL right away, and on other networks it asks
 * first through a dialog whose buttons either open the URL or drop it.
 */
package unnamed;

import android.webkit.DownloadListener;
import android.widget.Toast;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.CustomDialog;

final class DownloadStartListener implements DownloadListener {

    final SplashPanel panel;

    DownloadStartListener(SplashPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onDownloadStart(final String url, String userAgent,
                                      String contentDisposition, String mimetype, long contentLength) {
        // When downloadEnabled is false, the request is dropped with no message.
        if (panel.downloadEnabled) {
            if (!NetworkUtil.isNetworkAvailable(panel.mContext)) {
                Toast.makeText(panel.mContext, R.string.documentmanager_cloudfile_no_network,
                        Toast.LENGTH_SHORT).show();
            } else if (NetworkUtil.isWifi(panel.mContext)) {
                panel.openUrl(url);
            } else {
                CustomDialog dialog = new CustomDialog(panel.mContext);
                dialog.setMessage(R.string.home_download_no_wifi_warn);
                dialog.setPositiveButton(R.string.public_download, new DownloadConfirmListener(panel, url));
                dialog.setNegativeButton(R.string.public_cancel, new DownloadCancelListener(panel));
                dialog.show();
            }
        }
    }
}
