/*
 * Shows a dialog asking the user to rate the app. Its positive button starts the store intent that
 * AppMarkManager builds, while the cancel button has no listener and just dismisses the dialog.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.CustomDialog;

/** Asks for a rating; yes opens the app's page in the app store. */
public final class MarkAppDialog {
    private MarkAppDialog() {
    }

    public static void show(final Activity activity) {
        CustomDialog d = new CustomDialog(activity);
        d.setMessage(R.string.shell2_mark_app);
        d.setPositiveButton(R.string.shell2_mark_app_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.startActivity(AppMarkManager.marketIntent(activity));
            }
        });
        d.setNegativeButton(R.string.public_cancel, null);
        d.show();
    }
}
