/*
 * Handles the save-as dialog's buttons and tab changes through the SaveAsDialog it is given,
 * reading and setting that dialog's currentTab, tabs map and views. Saving first validates the
 * name. It then builds the target from the current tab's save directory, the name field and the
 * extension label, and asks the tab for an existing file there. If one exists, an overwrite
 * confirmation is shown and the save runs only from its click. saveFile copies the source to the
 * target, then hands it to the tab for upload or local save and closes the dialog. A tab change
 * updates currentTab, path visibility, the list and the extension filter.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.CustomDialog;
import cn.norvavio.moffice.framework.util.SoftKeyboardUtil;
import cn.norvavio.moffice.service.MOfficeSyncService;

import java.io.File;
import java.io.IOException;

final class SaveAsDialogCallback implements SaveAsListener
{
    /**
     * Kept so a confirmation still on screen is dismissed before a new one is shown.
     */
    private CustomDialog overwriteDialog;
    final SaveAsDialog saveAsDialog;
    
    SaveAsDialogCallback(SaveAsDialog p_saveAsDialog)
    {
        saveAsDialog = p_saveAsDialog;
    }
    
    /**
     * Built at call time from the current tab and the fields, so the overwrite click uses the
     * values in effect when it is clicked. For example, save dir "/sdcard/docs/", name "draft" and
     * label ".docx" give "/sdcard/docs/draft.docx", made absolute.
     */
    String getTargetPath()
    {
        String currentPath = saveAsDialog.currentTab.getSaveDir(saveAsDialog.host.getFilePath());
        String targetPath = currentPath
            + saveAsDialog.tabsView.getFileNameText()
            + saveAsDialog.tabsView.getExtensionLabel().getText().toString();
        File targetFile = new File(targetPath);
        return targetFile.getAbsolutePath();
    }
    
    public final void onAddFolder()
    {
        saveAsDialog.currentTab.createFolder();
    }
    
    public final void onSave()
    {
        String fileName = saveAsDialog.tabsView.getFileNameText();
        
        // A rejected name shows a toast, and nothing is saved.
        if (!StreamUtil.isValidFileName(fileName) || StringUtil.hasInvalidChars(fileName))
        {
            ToastUtil.show(saveAsDialog.mActivity, R.string.public_invalidFileTips, Toast.LENGTH_SHORT);
        }
        else
        {
            String targetName = getTargetPath();
            String existingFile = saveAsDialog.currentTab.findExistingFile(targetName);
            // A non-empty result means a file with that name already exists; confirming saves with
            // showOverWriteTips set to true.
            if (!TextUtils.isEmpty(existingFile))
            {
                SoftKeyboardUtil.hide(saveAsDialog.tabsView.getContentView());
                if ((overwriteDialog != null) && (overwriteDialog.isShowing()))
                {
                    overwriteDialog.dismiss();
                }
                // The message shows the existing entry's own spelling after the tab's path prefix.
                String confirmText = saveAsDialog.mActivity.getResources()
                    .getString(R.string.public_shouldOverwrite)
                    + "\n" + saveAsDialog.currentTab.getPathPrefix() + existingFile;
                
                overwriteDialog = DialogUtil.create(saveAsDialog.mActivity, confirmText,
                    new DialogInterface.OnClickListener()
                    {
    
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            FileRecordManager fileRecordManager = OfficeApp.getInstance().getFileRecordManager();
                            if (fileRecordManager != null)
                            {
                                fileRecordManager.addRecord(getTargetPath(), 258);
                            }
                            saveFile(getTargetPath(), true);
                        }
                        
                    });
                overwriteDialog.show();
            }
            else
            {
                saveFile(targetName, false);
            }
        }
        
    }
    
    /**
     * Goes to the cloud tab whatever tab is current.
     */
    public final void onBack()
    {
        saveAsDialog.tabsView.setCurrentTabByTag("cloud_storage_tab");
    }
    
    /**
     * The keyboard is hidden and the host is told of the cancel before the dialog closes.
     */
    public final void onClose()
    {
        SoftKeyboardUtil.hide(saveAsDialog.tabsView.getContentView());
        saveAsDialog.host.onCancel();
        saveAsDialog.dialog.dismiss();
    }
    
    public final void onTabChanged(String tag)
    {
        // Only the two known tags change path visibility; any other tag leaves it as it was.
        saveAsDialog.currentTab = saveAsDialog.tabs.get(tag);
        if ("cloud_storage_tab".equals(tag))
        {
            saveAsDialog.tabsView.setPathVisible(false);
        }
        else if ("local_tab".equals(tag))
        {
            saveAsDialog.tabsView.setPathVisible(true);
        }
        saveAsDialog.currentTab.refresh();
        String fileName = StringUtil.getFileNameFromPath(saveAsDialog.host.getFilePath());
        // The filter uses the source file's extension, not the name field.
        saveAsDialog.currentTab.setFilterType(StringUtil.getExtension(fileName));
    }
    
    /**
     * Steps: notify the sync service if enabled, create the parent folder, copy, then hand the
     * file to the tab. The dialog closes and the host finishes unless the copy fails.
     */
    void saveFile(String targetName, boolean showOverWriteTips)
    {
        Intent intent;
        // Runs only when file sync is on, and before any copy, with the target path as its extra.
        if ((saveAsDialog.mActivity != null) && OfficeApp.getInstance().isFileSyncEnabled())
        {
            intent = new Intent(saveAsDialog.mActivity, MOfficeSyncService.class);
            intent.setAction("cn.norvavio.moffice.savefile");
            intent.putExtra("file_save_file_path", targetName);
            saveAsDialog.mActivity.startService(intent);
        }
        File targetFile = new File(targetName);
        File parentDir = targetFile.getParentFile();
        // Missing parent folders are created first so the copy has a place to write.
        if (!parentDir.exists())
        {
            StreamUtil.createDirectory(parentDir.getAbsolutePath());
        }
        String sourceName = saveAsDialog.host.getFilePath();
        // When the target equals the source, copying is skipped and the existing file is passed to
        // the tab.
        if (!TextUtils.isEmpty(targetName) && !sourceName.equals(targetName))
        {
            // FileCopyUtil decides the copy route for this target. A failure here shows the
            // exception text in a toast.
            if (FileCopyUtil.needsCopy(saveAsDialog.mActivity, targetName))
            {
                try
                {
                    FileCopyUtil.copy(saveAsDialog.mActivity, sourceName, targetName);
                }
                catch (IOException ioe)
                {
                    Toast.makeText(saveAsDialog.mActivity, ioe.toString(), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            else
            {
                StreamUtil.copyFile(sourceName, targetName);
            }
         
        }
        if (saveAsDialog.currentTab.isCloud())
        {
            // The upload result is ignored, and the dialog closes without waiting for the
            // callback.
            saveAsDialog.currentTab.uploadFile(targetName, targetFile.getName(), true,
                new CallbackUtil.Callback()
                {
                    
                    public final void onResult(Object result)
                    {
                    }
                    
                });
        }
        else
        {
            // For the local tab, the file is saved and then the saved path is reported to
            // FileSyncUtil.
            saveAsDialog.currentTab.saveLocal(targetName, showOverWriteTips);
            FileSyncUtil.notifySaved(saveAsDialog.mActivity, targetName);
        }
        saveAsDialog.dialog.dismiss();
        saveAsDialog.host.finish();
    }
}
