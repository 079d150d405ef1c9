/*
 * Handles a tap on the beta-version row of the more popup: it closes the popup, then builds and
 * shows a dialog whose checkbox reads and edits the stored PUBLIC_ACCEPT_BETA_UPDATE preference.
 * The stored value is read only after a default may have been written. The confirm and cancel
 * buttons get their own listeners, and the confirm one holds the same checkbox.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.CustomDialog;
import unnamed.AppConfig.UILanguage;
import cn.norvavio.moffice.define.VersionManager;

final class BetaVersionClickListener implements View.OnClickListener {
    final Activity activity;
    final ActionPopupWindow popup;

    BetaVersionClickListener(ActionPopupWindow actionPopupWindow, Activity activity) {
        this.popup = actionPopupWindow;
        this.activity = activity;
    }

    public final void onClick(View view) {
        this.popup.dismiss();
        View dialogView = LayoutInflater.from(this.activity).inflate(R.layout.home_beta_version_about_dialog, null);
        View checkboxRoot = dialogView.findViewById(R.id.beta_version_checkbox_root);
        CheckBox checkBox = (CheckBox) dialogView.findViewById(R.id.beta_version_checkbox);
        if (AppConfig.language != UILanguage.UILanguage_chinese) {
            checkBox.setText(R.string.public_using_beta_version_update);
        }
        // On a beta build with no value saved yet, the preference is seeded to true, so the first
        // dialog shows the box ticked; an existing value, true or false, is left as it is.
        if (!PreferenceManager.get(PreferenceManager.PrefScope.SP).contains(PrefKey.PUBLIC_ACCEPT_BETA_UPDATE) && VersionManager.isBetaVersion()) {
            PreferenceManager.get(PreferenceManager.PrefScope.SP).putBoolean(PrefKey.PUBLIC_ACCEPT_BETA_UPDATE, true);
        }
        checkBox.setChecked(PreferenceManager.get(PreferenceManager.PrefScope.SP).getBoolean(PrefKey.PUBLIC_ACCEPT_BETA_UPDATE, false));
        // Taps on the row container are handed to a listener that holds the checkbox, so the row
        // as a whole acts on the box.
        checkboxRoot.setOnClickListener(new BetaCheckboxClickListener(checkBox));
        // The Chinese UI gets its own title string, and every other language gets the general one.
        int titleRes = AppConfig.language == UILanguage.UILanguage_chinese ? R.string.public_using_beta_version_toast_cn : R.string.public_using_beta_version_toast;
        TextView textView = (TextView) dialogView.findViewById(R.id.beta_version_title);
        textView.setText(titleRes);
        CustomDialog customDialog = new CustomDialog(this.activity);
        customDialog.setView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        customDialog.setContentMinHeight(0);
        customDialog.setContentMinHeight(dialogView.getHeight());
        customDialog.setPositiveButton(R.string.public_ok, new BetaUpdateConfirmListener(checkBox));
        customDialog.setNegativeButton(R.string.public_cancel, new BetaUpdateCancelListener());
        customDialog.show();
    }
}
