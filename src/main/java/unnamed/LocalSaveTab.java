/*
 * Adapts a local folder browser to the save-as dialog's tab contract. The constructor builds a
 * LocalFileBrowser for the starting file path and gives it a callback that relays keyboard,
 * tab-bar, save-button and file-name events to the shared SaveAsTabHost. Refresh and back
 * navigation work directly on the browser's path history, load task and handler. Pressing back at
 * the root hands control to the cloud tab. The save directory and the path prefix both come from
 * the browser's current folder.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import cn.norvavio.moffice.common.beans.customfilelistview.FileItem;

import java.io.File;

public class LocalSaveTab extends SaveTab
{
    public static final String TAG = LocalSaveTab.class.getName();
    private LocalFileBrowser fileBrowser;
    private Activity mActivity;
    private SaveAsTabHost tabHost;
    
    /**
     * Non-static so it can reach the enclosing tab's host and activity; each browser event is
     * passed to the dialog through the host.
     */
    final class LocalTabCallback implements LocalFileBrowserCallback
    {
        public final void onHideKeyboard()
        {
            tabHost.hideKeyboard();
        }
        
        public final void onTabVisibility(boolean visible)
        {
            // Phones only: on a pad, the browser's request to show or hide the tab bar is ignored.
            if (!DeviceUtil.isPad(mActivity))
            {
                tabHost.setTabVisible(visible);
            }
        }
        
        public final void onSaveEnabled(boolean enabled)
        {
            // The button is enabled only when the browser allows it and the name field has text,
            // so enabled=true with an empty name still disables it.
            tabHost.setSaveEnabled(enabled && tabHost.hasFileName());
        }
        
        public final void onFileNameChange(String fileName)
        {
            tabHost.setFileName(fileName);
        }
    }
    
    public LocalSaveTab(Activity activity, String filePath, SaveAsTabHost host)
    {
        mActivity = activity;
        tabHost = host;
        fileBrowser = new LocalFileBrowser(mActivity, filePath, new LocalTabCallback());
    }
    
    public final String getTag()
    {
        return "local_tab";
    }
    
    /**
     * The current folder is reopened only below the root, since at the root there is no folder
     * item to reopen. The handler message and the view update run in both cases.
     */
    public final void refresh()
    {
        LocalFileBrowser browser = fileBrowser;
        if (!browser.pathHistory.isAtRoot())
        {
            browser.openItem(browser.pathHistory.getCurrent(true), false);
        }
        browser.handler.sendEmptyMessage(0);
        browser.updateViews();
    }
    
    /**
     * Back from a subfolder loads its parent through a fresh LoadTask. At the root nothing is
     * loaded and the cloud tab is selected instead, so back leads from the local tab to the cloud
     * tab.
     */
    public final void goBack()
    {
        boolean handled = true;
        LocalFileBrowser browser = fileBrowser;
        if (browser.loadTask != null)
        {
            browser.loadTask.cancel(true);
        }
        if (!browser.pathHistory.isAtRoot())
        {
            // load the parent folder
            browser.setLoading(true);
            browser.loadTask = browser.new LoadTask();
            browser.loadTask.isGoBack = true;
            // The task takes no items. isGoBack is set before execute so the task already has it
            // when it starts.
            browser.loadTask.execute(new FileItem[0]);
        }
        else
        {
            handled = false;
        }
        if (!handled)
        {
            tabHost.selectTab("cloud_storage_tab");
        }
    }
    
    public final View getView()
    {
        return fileBrowser.tabView.getContentView();
    }
    
    public final String getPathPrefix()
    {
        return fileBrowser.getCurrentPath();
    }
    
    public final void createFolder()
    {
        fileBrowser.createFolder();
    }
    
    public final boolean isCloud()
    {
        return false;
    }
    
    public final void saveLocal(String filePath, boolean showOverWriteTips)
    {
    }

    /**
     * The argument is ignored; the directory is the folder the browser shows at the moment.
     */
    public final String getSaveDir(String filePath)
    {
        return fileBrowser.getCurrentPath();
    }
    
    /**
     * Searches the target's parent folder for an entry with the same last name, ignoring case, and
     * returns that entry's own spelling. For example, target ".../report.docx" with "Report.DOCX"
     * on disk returns "Report.DOCX". It returns null for an empty path, a folder that can't be
     * listed or is empty, or when nothing matches.
     */
    public final String findExistingFile(String filePath)
    {
        if (!TextUtils.isEmpty(filePath))
        {
            File parentFile = new File(StringUtil.getParentDir(filePath));
            String newName = StringUtil.getFileNameFromPath(filePath);
            String[] fileList = parentFile.list();
            if (fileList != null && fileList.length > 0)
            {
                for (String filename : fileList)
                {
                    if (filename.equalsIgnoreCase(newName))
                    {
                        return filename;
                    }
                }
            }
        }
        return null;
    }
    
    public final void setFilterType(String extension)
    {
        // The list view takes an array of filter types, so the single extension is wrapped in one.
        String[] filterTypes = {extension};
        fileBrowser.tabView.getFileListView().setFilterTypes(filterTypes);
    }
}
