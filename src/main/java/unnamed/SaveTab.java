/*
 * Base for the dialog's local and cloud tabs, which the dialog and its callback use to list,
 * navigate, find existing files and save. isCloud picks upload or local save, and uploadFile does
 * nothing unless overridden.
 */
package unnamed;

import android.view.View;

public abstract class SaveTab
{
    public abstract void setFilterType(String extension);

    public abstract String findExistingFile(String filePath);
    
    public abstract void refresh();
    
    public abstract String getTag();
    
    public abstract void goBack();
    
    public abstract View getView();
    
    public abstract String getPathPrefix();
    
    public abstract void saveLocal(String filePath, boolean showOverWriteTips);
    
    public abstract void createFolder();
    
    public abstract String getSaveDir(String filePath);
    
    public abstract boolean isCloud();
    
    public void uploadFile(String localPath, String fileName, boolean overwrite, CallbackUtil.Callback<String> callback)
    {
    }
}
