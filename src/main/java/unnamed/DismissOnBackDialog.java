/*
 * Dialog that dismisses itself after the base back-press handling; it backs the prompt shown when
 * a same-size copy already exists in the cloud.
 */
package unnamed;

import cn.norvavio.moffice.common.beans.CustomDialog;

import android.content.Context;

final class DismissOnBackDialog extends CustomDialog {
    final DropboxLinkShare owner;

    DismissOnBackDialog(DropboxLinkShare owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }
}
