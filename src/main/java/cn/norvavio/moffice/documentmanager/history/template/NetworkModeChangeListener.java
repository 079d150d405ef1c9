/*
 * Saves the template network mode whenever the setting dialog's radio selection changes: the
 * Wi-Fi-only button stores 0 and the any-network button stores 1.
 */
package cn.norvavio.moffice.documentmanager.history.template;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.norvavio.moffice.OfficeApp;

final class NetworkModeChangeListener implements RadioGroup.OnCheckedChangeListener {
    final RadioButton rb0;
    final RadioButton rb1;
    final DocumentTemplate template;

    NetworkModeChangeListener(DocumentTemplate template, RadioButton rb0, RadioButton rb1) {
        this.template = template;
        this.rb0 = rb0;
        this.rb1 = rb1;
    }
    
    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
                                        // An id matching neither button, such as the -1 a
                                        // RadioGroup reports when its check is cleared, leaves the
                                        // stored mode unchanged.
                                        if (checkedId == rb0.getId()) {
                                            OfficeApp.getInstance().appSettings.setTemplateNetworkMode(0);
                                        } else {
                                            if (checkedId == rb1.getId()) {
                                                OfficeApp.getInstance().appSettings.setTemplateNetworkMode(1);
                                            }
                                        }

                                    }
}
