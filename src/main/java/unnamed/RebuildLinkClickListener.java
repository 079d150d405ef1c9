/*
 * Handles the rebuild button of the existing-file prompt. It replaces the owner's worker with one
 * that renames the existing remote file to a timestamped conflict name, uploads the local file
 * again and fetches a link for the new copy, then shows the indeterminate progress dialog.
 */
package unnamed;

import android.content.DialogInterface;

import cn.norvavio.moffice.main.cloud.storage.model.CSFileData;

import java.lang.ref.WeakReference;

final class RebuildLinkClickListener implements DialogInterface.OnClickListener {
    final DropboxLinkShare owner;
    final CSFileData fileData;

    RebuildLinkClickListener(DropboxLinkShare owner, CSFileData fileData) {
        this.owner = owner;
        this.fileData = fileData;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.currentTask = new DropboxLinkShare.ShareWorker(new WeakReference<DropboxLinkShare>(owner), 
                owner.mFilePath) {
            @Override
            protected final void processFile(CloudStorageApi dropboxApi)
                    throws CloudStorageException {
                // The rename must succeed before the upload, so the new copy does not land on the
                // old name; a failure goes to run() as an error.
                dropboxApi.renameFile(fileData.getFileId(), 
                        DropboxLinkShare.buildConflictFileName(StringUtil.getFileName(fileData
                                .getFileId())));
                uploadFile(dropboxApi);
            }
        };
        BackgroundTask.execute(owner.currentTask);
        owner.updateProgress("", true, 0, 0);
    }
}
