/*
 * Click handler that cancels the owner's current share worker, if one is stored, when the progress
 * dialog's cancel button is pressed.
 */
package unnamed;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    final DropboxLinkShare owner;

    CancelClickListener(DropboxLinkShare owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.currentTask != null)
            owner.currentTask.cancel();
    }
}
