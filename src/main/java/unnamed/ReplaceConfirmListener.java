/*
 * Dismisses the dialog on a button click and then runs the action given at construction.
 */
package unnamed;

import android.content.DialogInterface;

/** Closes the dialog, then runs the confirmed action. */
public class ReplaceConfirmListener implements DialogInterface.OnClickListener {
    private final Runnable action;

    public ReplaceConfirmListener(Runnable action) {
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismissing first means the action runs with the dialog already closed.
        dialog.dismiss();
        action.run();
    }
}
