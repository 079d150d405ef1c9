package unnamed;

import android.content.DialogInterface;
import android.widget.CheckBox;

/** OK in the beta dialog keeps the choice of taking beta updates. */
public final class BetaUpdateConfirmListener implements DialogInterface.OnClickListener {
    final CheckBox checkBox;

    public BetaUpdateConfirmListener(CheckBox checkBox) {
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PreferenceManager.get(PreferenceManager.PrefScope.SP).putBoolean(PrefKey.PUBLIC_ACCEPT_BETA_UPDATE, checkBox.isChecked());
        dialog.dismiss();
    }
}
