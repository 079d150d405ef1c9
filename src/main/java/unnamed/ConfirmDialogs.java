/*
 * Builds OK/Cancel confirmation dialogs that report the user's choice through one callback method:
 * true for OK, false for Cancel.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.CustomDialog;

/** Yes/no confirmations. */
public final class ConfirmDialogs {
    public interface Callback {
        void onResult(boolean confirmed);
    }

    private ConfirmDialogs() {
    }

    /**
     * Returns the dialog without showing it, so the caller must show it. The callback is called
     * with no null check, so it must not be null. Only the two button listeners here call it.
     */
    public static CustomDialog create(Context context, String message, final Callback callback) {
        return new CustomDialog(context)
                .setMessage(message)
                .setPositiveButton(R.string.public_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int w) {
                        callback.onResult(true);
                    }
                })
                .setNegativeButton(R.string.public_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int w) {
                        callback.onResult(false);
                    }
                });
    }
}
