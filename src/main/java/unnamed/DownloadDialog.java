/*
 * Declares a download dialog: start or cancel a download for a path, dismiss it, and attach three
 * click listeners and a dismiss listener.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;

public interface DownloadDialog {
    void cancelDownload();

    void checkToDownload(String path, Runnable runnable);

    void dismiss();

    void setListeners(View.OnClickListener onClickListener, View.OnClickListener onClickListener2, View.OnClickListener onClickListener3);

    void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener);
}
