/*
 * Handles the get-link button of the existing-file prompt. It replaces the owner's worker with one
 * whose processFile only fetches a share link for the remote file already found, runs it in the
 * background and shows the indeterminate progress dialog.
 */
package unnamed;

import android.content.DialogInterface;

import cn.norvavio.moffice.main.cloud.storage.model.CSFileData;

import java.lang.ref.WeakReference;

final class GetExistingLinkClickListener implements DialogInterface.OnClickListener {
    final DropboxLinkShare owner;
    final CSFileData fileData;

    GetExistingLinkClickListener(DropboxLinkShare owner, CSFileData fileData) {
        this.owner = owner;
        this.fileData = fileData;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Assigned before updateProgress creates the dialog, so its cancel button reaches this
        // worker.
        owner.currentTask = new DropboxLinkShare.ShareWorker(new WeakReference<DropboxLinkShare>(owner), 
                owner.mFilePath) {
            @Override
            protected final void processFile(CloudStorageApi dropboxApi)
                    throws CloudStorageException {
                fetchShareLink(dropboxApi, fileData);
            }
        };
        BackgroundTask.execute(owner.currentTask);
        owner.updateProgress("", true, 0, 0);
    }
}
