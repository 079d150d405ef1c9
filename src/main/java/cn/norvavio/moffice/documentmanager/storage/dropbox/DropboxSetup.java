/*
 * Starts a fresh Dropbox link. It makes sure Storage has a DropboxFiles, clears its stored token,
 * places it in OfficeApp.dropboxFiles for DropboxActivity to read, and launches that activity,
 * which then runs without a token.
 */
package cn.norvavio.moffice.documentmanager.storage.dropbox;

import android.content.Intent;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.documentmanager.storage.Storage;
import cn.norvavio.moffice.documentmanager.storage.dropbox.view.DropboxActivity;

/** Links the Dropbox account anew: forgets the saved sign-in and opens Dropbox, which asks for it. */
public class DropboxSetup {
    private final Storage storage;

    public DropboxSetup(Storage storage) {
        this.storage = storage;
    }

    public void start() {
        if (storage.dropboxFiles == null) {
            storage.dropboxFiles = new DropboxFiles(storage);
        }
        storage.dropboxFiles.unlink();
        OfficeApp.dropboxFiles = storage.dropboxFiles;
        Intent intent = new Intent(storage.getContext(), DropboxActivity.class);
        // Android requires NEW_TASK when an activity is started from a context that is not an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        storage.getContext().startActivity(intent);
    }
}
