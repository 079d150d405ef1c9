/*
 * Handles the OK button of the network setting dialog by dismissing the shared dialog; the radio
 * group listener has already saved the chosen mode.
 */
package cn.norvavio.moffice.documentmanager.history.template;

import android.content.DialogInterface;

final class SettingDialogOkListener implements DialogInterface.OnClickListener {
    final DocumentTemplate template;

    SettingDialogOkListener(DocumentTemplate template) {
        this.template = template;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
                                    template.settingDialog.dismiss();
                                }
}
