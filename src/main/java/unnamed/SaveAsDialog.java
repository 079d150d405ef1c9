/*
 * Builds the save-as dialog: a full-screen styled dialog, with its style chosen for pad or phone,
 * whose content is a SaveAsTabsView holding a local tab and a cloud tab. Tabs reach the dialog
 * only through the anonymous SaveAsTabHost, which reads and sets the name field, enables the save
 * button, shows the tab bar, selects tabs and closes the dialog. User actions in the tabs view go
 * to a SaveAsDialogCallback. The tabs map and currentTab are shared with that callback, which sets
 * currentTab on each tab change; the back key and the host read it. The constructor ends by
 * selecting the cloud tab.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.CustomDialog;
import cn.norvavio.moffice.framework.util.SoftKeyboardUtil;

import java.util.concurrent.ConcurrentHashMap;

public final class SaveAsDialog
{
    Activity mActivity;
    SaveAsTabsView tabsView;
    CustomDialog.StyledDialog dialog;
    SaveAsHost host;
    /**
     * Null until the callback's onTabChanged sets it.
     */
    SaveTab currentTab;
    /**
     * Keyed by the tags "local_tab" and "cloud_storage_tab"; onTabChanged looks up tabs here.
     */
    ConcurrentHashMap<String, SaveTab> tabs = new ConcurrentHashMap();
    private boolean isPad;
    private SaveAsTabHost tabHost = new SaveAsTabHost()
    {
        public final String getFullPath()
        {
            return host.getFilePath();
        }
        
        public final boolean hasFileName()
        {
            return !TextUtils.isEmpty(tabsView.getFileNameText());
        }
        
        public final String getFileName()
        {
            return tabsView.getFileNameText();
        }
        
        public final void hideKeyboard()
        {
            SoftKeyboardUtil.hide(tabsView.getContentView());
        }
        
        // Used after a save: the dialog closes first, then the host is told it finished. dismiss,
        // by contrast, reports cancel before closing.
        public final void finish()
        {
            dialog.dismiss();
            host.finish();
        }
        
        public final SaveTab getCurrentTab()
        {
            return currentTab;
        }
        
        public final String getFullFileName()
        {
            // The extension always comes from the source path, not from the name field, and is
            // joined with a dot.
            return tabsView.getFileNameText() + "." + StringUtil.getExtension(getFullPath());
        }
        
        public final void dismiss()
        {
            host.onCancel();
            dialog.dismiss();
        }
        
        public final void setSaveEnabled(boolean enabled)
        {
            tabsView.getSaveButton().setEnabled(enabled);
        }
        
        public final void setTabVisible(boolean visible)
        {
            tabsView.getTabBar().setVisibility(SaveAsTabsView.toVisibility(visible));
        }
        
        public final void selectTab(String tabTag)
        {
            tabsView.setCurrentTabByTag(tabTag);
        }
        
        public final void setFileName(String fileName)
        {
            // An empty name keeps the field's current text, so a tab can't clear the field this
            // way.
            if (TextUtils.isEmpty(fileName))
            {
                fileName = tabsView.getFileNameText();
            }
            // file names are cut to at most 80 characters
            String shortName = fileName.length() > 80 ? fileName.substring(0, 80) : fileName;
            tabsView.setFileNameText(shortName);
        }
    };
    
    public SaveAsDialog(Activity p_activity, SaveAsHost p_host)
    {
        mActivity = p_activity;
        host = p_host;
        isPad = DeviceUtil.isPad(p_activity);
        dialog = new CustomDialog.StyledDialog(p_activity, isPad ? R.style.Dialog_Fullscreen_DropDown_TransparentDialog : R.style.Dialog_Fullscreen_StatusBar_push_left_in_right_out);
        WindowStyler.setStyleEnabled(dialog.getWindow(), true);
        WindowStyler.setFlagEnabled(dialog.getWindow(), false);
        dialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = dialog.getWindow();
        // Read before the mode changes so the dismiss listener can put it back.
        int savedSoftInputMode = dialogWindow.getAttributes().softInputMode;
        // resize the content for the soft keyboard while shown; the old mode is restored on dismiss
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            
            public final void onDismiss(DialogInterface dialogInterface)
            {
                dialog.getWindow().setSoftInputMode(savedSoftInputMode);
            }
            
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            
            public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                boolean handled = true;
                
                // back key released
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK)
                {
                    currentTab.goBack();
                }
                else
                {
                    handled = false;
                }
                return handled;
            }
        });
        // The callback is given this dialog so it can reach the tabs view, the tabs map and
        // currentTab.
        tabsView = new SaveAsTabsView(mActivity, new SaveAsDialogCallback(SaveAsDialog.this));
        dialog.setContentView(tabsView.getContentView());
        dialog.setOnShowListener(new DialogInterface.OnShowListener()
        {
            
            // Runs each time the dialog is shown. It splits the source file name into its base
            // name, for the field, and a dot plus extension, for the label, and this resets any
            // edited name.
            public final void onShow(DialogInterface dialog)
            {
                String filePath = StringUtil.getFileNameFromPath(host.getFilePath());
                String extension = "." + StringUtil.getExtension(filePath);
                String name = StringUtil.getNameWithoutExtension(filePath);
                tabsView.setFileNameText(name);
                tabsView.getExtensionLabel().setText(extension);
            }
        });
        // Both tabs share tabHost; the local tab starts from the source file's path.
        SaveTab localTab = new LocalSaveTab(mActivity, host.getFilePath(), tabHost);
        tabs.put("local_tab", localTab);
        SaveTab cloudTab = new CloudSaveTab(mActivity, tabHost);
        tabs.put("cloud_storage_tab", cloudTab);
        tabsView.addTab("local_tab", localTab.getView());
        tabsView.addTab("cloud_storage_tab", cloudTab.getView());
        // The cloud tab is the starting tab.
        tabsView.setCurrentTabByTag("cloud_storage_tab");
    }
}
