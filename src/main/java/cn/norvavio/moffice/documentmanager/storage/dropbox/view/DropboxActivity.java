/*
 * Shows a CloudFilesView browser over the DropboxFiles handed over through the static
 * OfficeApp.dropboxFiles field, and finishes at once if none is set. Browser maps list, download
 * and upload onto DropboxFiles and keeps local copies under OfficeApp's dropboxPath. It stays
 * linked as files.view while the activity lives, so DropboxFiles.goBack reaches it. On an
 * authentication failure it asks for the account, signs in on a background thread and reopens the
 * root on the UI thread.
 */
package cn.norvavio.moffice.documentmanager.storage.dropbox.view;

import android.app.Activity;
import android.os.Bundle;

import java.io.File;
import java.util.List;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.documentmanager.storage.CloudFilesView;
import cn.norvavio.moffice.documentmanager.storage.Storage;
import cn.norvavio.moffice.documentmanager.storage.StorageManager;
import cn.norvavio.moffice.documentmanager.storage.dropbox.DropboxFiles;

/**
 * Browses the Dropbox account handed over in OfficeApp.dropboxFiles. The extra
 * "uploadFileFromHistory" carries a file from the recent tab to upload.
 */
public class DropboxActivity extends Activity {
    private DropboxFiles files;
    private Browser browser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The account arrives through a static field rather than the intent; DropboxSetup sets it
        // before starting this activity.
        files = (DropboxFiles) OfficeApp.dropboxFiles;
        if (files == null) {
            finish();
            return;
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getString("uploadFileFromHistory") != null) {
            // The pending upload path is stored before the browser opens.
            Storage.setUploadFilePath(extras.getString("uploadFileFromHistory"));
        }
        browser = new Browser();
        // Linked before open so a goBack during the first load already reaches this browser.
        files.view = browser;
        setContentView(browser);
        browser.open();
    }

    @Override
    protected void onDestroy() {
        // Cleared only while still ours, since a newer activity may have linked its own browser in
        // the meantime.
        if (files != null && files.view == browser) {
            files.view = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back moves up through the browser instead of closing the activity; leave is the path
        // that calls finish.
        browser.goBack();
    }

    private final class Browser extends CloudFilesView {
        Browser() {
            super(DropboxActivity.this, files.storage);
        }

        void open() {
            // The root entry has the empty path, which DropboxFiles.list treats as the account
            // root.
            start(new Entry(files.storage.getContext().getString(cn.norvavio.moffice.R.string.dropbox), "", true, 0));
        }

        @Override
        protected List<Entry> list(Entry folder) throws Exception {
            return files.list(folder.path);
        }

        @Override
        protected void download(Entry file, File local) throws Exception {
            files.download(file.path, local);
        }

        @Override
        protected void upload(File local, Entry folder) throws Exception {
            files.upload(local, folder.path);
        }

        @Override
        protected File localRoot() {
            return new File(OfficeApp.getInstance().dropboxPath);
        }

        @Override
        protected void leave() {
            super.leave(); // the storage tab shows its list again, with no storage open for Back
            finish();
        }

        @Override
        protected void onAuthFailed() {
            // A blank built-in account; the runnable below signs in with whatever userName and
            // password it holds after the login step.
            final StorageManager.StorageItem account = new StorageManager.StorageItem(
                    files.storage.getContext().getString(cn.norvavio.moffice.R.string.dropbox), "", "", "", "", false);
            showLogin(account, false, new Runnable() {
                @Override
                public void run() {
                    // Signing in makes a network request, so it runs off the UI thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                files.signIn(account.userName, account.password);
                            } catch (Exception e) {
                                // A failed sign-in clears any stored token, so the reopened view
                                // starts without one.
                                files.unlink();
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The root is reopened whether or not the sign-in succeeded.
                                    open();
                                }
                            });
                        }
                    }).start();
                }
            });
        }
    }
}
