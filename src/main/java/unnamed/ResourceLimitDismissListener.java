package unnamed;

import android.content.DialogInterface;

/** Closes the dialog and does nothing else. */
public class ResourceLimitDismissListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
