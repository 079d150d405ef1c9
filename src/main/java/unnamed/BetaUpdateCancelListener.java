package unnamed;

import android.content.DialogInterface;

/** Cancel in the beta dialog leaves the choice as it was. */
public final class BetaUpdateCancelListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
