/*
 * Handles the cancel button of the confirm dialog built by ShowConfirmDialogRunnable; unlike the
 * other two buttons, it sends nothing back to the page script.
 */
package unnamed;

import android.content.DialogInterface;

final class ConfirmCancelListener implements DialogInterface.OnClickListener {
    final ShowConfirmDialogRunnable showConfirm;

    ConfirmCancelListener(ShowConfirmDialogRunnable showConfirmDialogRunnable) {
        this.showConfirm = showConfirmDialogRunnable;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
