/*
 * Saves the template network mode whenever the setting dialog's radio selection changes: the
 * Wi-Fi-only button stores 0 and the any-network button stores 1.
 */
package cn.norvavio.moffice.documentmanager.history.template;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.norvavio.moffice.OfficeApp;

final class NetworkModeChangeListener implements RadioGroup.OnCheckedChangeListener {
    final RadioButton wifiOnlyButton;
    final RadioButton anyNetworkButton;
    final DocumentTemplate template;

    NetworkModeChangeListener(DocumentTemplate template, RadioButton wifiOnlyButton, RadioButton anyNetworkButton) {
        this.template = template;
        this.wifiOnlyButton = wifiOnlyButton;
        this.anyNetworkButton = anyNetworkButton;
    }
    
    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
                                        // An id matching neither button, such as the -1 a
                                        // RadioGroup reports when its check is cleared, leaves the
                                        // stored mode unchanged.
                                        if (checkedId == wifiOnlyButton.getId()) {
                                            OfficeApp.getInstance().appSettings.setTemplateNetworkMode(0);
                                        } else {
                                            if (checkedId == anyNetworkButton.getId()) {
                                                OfficeApp.getInstance().appSettings.setTemplateNetworkMode(1);
                                            }
                                        }

                                    }
}
