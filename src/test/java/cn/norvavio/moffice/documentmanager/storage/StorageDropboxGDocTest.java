/*
 * Drives the storage tab's built-in Dropbox and Google Docs entries end to end under Robolectric,
 * each against a local server whose address is written into the app preferences before the screen
 * that reads it is opened. Each test builds the server's files in a temporary folder, starts the
 * server and points the app at it. It then walks the UI through sign-in, listing, upload and
 * download-and-open, checking the results on disk on both sides. The `dropbox` and `docs` fields
 * hold whichever server a test started so that `stopServers` can shut it down afterwards. The
 * shared helper `openDropbox` taps the Dropbox row, builds the `DropboxActivity` from the intent
 * the tap started and answers its sign-in.
 */
package cn.norvavio.moffice.documentmanager.storage;

import static cn.norvavio.moffice.documentmanager.storage.StorageTestSupport.answerLogin;
import static cn.norvavio.moffice.documentmanager.storage.StorageTestSupport.clickRow;
import static cn.norvavio.moffice.documentmanager.storage.StorageTestSupport.clickStorage;
import static cn.norvavio.moffice.documentmanager.storage.StorageTestSupport.openStorageTab;
import static cn.norvavio.moffice.documentmanager.storage.StorageTestSupport.rows;
import static cn.norvavio.moffice.documentmanager.storage.StorageTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.documentmanager.DocumentManager;
import cn.norvavio.moffice.documentmanager.storage.dropbox.view.DropboxActivity;
import cn.norvavio.stubs.dropbox.DropboxServer;
import cn.norvavio.stubs.googledocs.GoogleDocsServer;

/** The built-in Dropbox and Google Docs entries against their stand-in servers: sign in, browse, open, upload. */
@RunWith(RobolectricTestRunner.class)
public class StorageDropboxGDocTest {
    /**
     * Gives each test a fresh folder for the server's files and for local files to upload, so no
     * test sees another's data.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Set only by the tests that start a Dropbox server; it stays null otherwise, which
     * `stopServers` checks.
     */
    private DropboxServer dropbox;
    private GoogleDocsServer docs;

    /**
     * Runs after every test, including failed ones, so a started server does not keep its port or
     * threads into the next test.
     */
    @After
    public void stopServers() {
        if (dropbox != null) {
            dropbox.stop();
        }
        if (docs != null) {
            docs.stop();
        }
    }

    /**
     * Stores the server address under the preference key "server_" plus the service name, for
     * example "server_dropbox"; `commit()` writes synchronously, so the value is in place before
     * the storage screen is opened.
     */
    private static void pointTo(String service, String address) {
        OfficeApp.getInstance().getPrefs().edit().putString("server_" + service, address).commit();
    }

    /**
     * True only while the newest dialog is showing and holds the login user field, so another
     * dialog being up, or no dialog yet (null), does not count as the sign-in prompt.
     */
    private static boolean accountAsked() {
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.storage_login_user) != null;
    }

    /**
     * The Dropbox root holds one folder, Work, with list.txt inside it, so the root listing is
     * "Work/\n" and the folder listing is "list.txt\n". Folders carry a trailing slash and each
     * name ends with a newline in `rows`.
     */
    @Test
    public void dropboxSignInBrowseOpenAndUpload() throws Exception {
        File root = tmp.newFolder("dropbox");
        new File(root, "Work").mkdir();
        Files.write(new File(root, "Work/list.txt").toPath(), "milk".getBytes("UTF-8"));
        // The server accepts only the account and password given here, which `answerLogin` repeats
        // below.
        dropbox = new DropboxServer(root, "bob@example.com", "pw");
        pointTo("dropbox", dropbox.start());
        // Three known bytes make it possible to compare the uploaded copy byte for byte with the
        // local file.
        File report = tmp.newFile("report.doc");
        Files.write(report.toPath(), new byte[] {9, 8, 7});

        DocumentManager manager = openStorageTab();
        // The pending upload must be set before the Dropbox row is tapped, because the tap copies
        // it into the intent checked below.
        Storage.setUploadFilePath(report.getAbsolutePath());
        clickStorage(manager.storage, "Dropbox");
        // `getNextStartedActivity` removes the intent from the queue, so the later
        // `peekNextStartedActivity` check can only be met by an activity started afterwards, by
        // the open step.
        Intent intent = shadowOf(manager).getNextStartedActivity();
        assertEquals(DropboxActivity.class.getName(), intent.getComponent().getClassName());
        // The pending upload path travels to the Dropbox screen as the "uploadFileFromHistory"
        // extra.
        assertEquals(report.getAbsolutePath(), intent.getStringExtra("uploadFileFromHistory"));

        // The activity is built from the captured intent so that it receives the upload path just
        // checked.
        DropboxActivity activity = Robolectric.buildActivity(DropboxActivity.class, intent).setup().get();
        View content = activity.findViewById(android.R.id.content);
        waitFor("sign-in", StorageDropboxGDocTest::accountAsked);
        answerLogin("bob@example.com", "pw");
        waitFor("root listing", () -> rows(content).equals("Work/\n"));
        // Opening Work makes it the current folder, and the upload below goes into it.
        clickRow(content, "Work/");
        waitFor("folder listing", () -> rows(content).equals("list.txt\n"));

        // The file lands in Work because that folder is on screen; the assertion reads it from the
        // server's Work folder.
        content.findViewById(R.id.cloud_upload).performClick();
        waitFor("upload", () -> rows(content).contains("report.doc"));
        assertArrayEquals(new byte[] {9, 8, 7}, Files.readAllBytes(new File(root, "Work/report.doc").toPath()));

        clickRow(content, "list.txt");
        // The download is written below the app's Dropbox folder with the same relative path as on
        // the server, with no entry-name folder in between.
        File local = new File(OfficeApp.getInstance().dropboxPath, "Work/list.txt");
        waitFor("download and open", () -> local.isFile() && shadowOf(manager).peekNextStartedActivity() != null);
        assertEquals("milk", new String(Files.readAllBytes(local.toPath()), "UTF-8"));
    }

    /**
     * Google Docs signs in first with a wrong password, then with the right one, so the flow has
     * to survive a refused account before listing, downloading and uploading.
     */
    @Test
    public void googleDocsSignInBrowseOpenAndUpload() throws Exception {
        File root = tmp.newFolder("gdocs");
        Files.write(new File(root, "minutes.txt").toPath(), "minutes".getBytes("UTF-8"));
        docs = new GoogleDocsServer(root, "carol@example.com", "pw");
        pointTo("gdoc", docs.start());

        DocumentManager manager = openStorageTab();
        Storage storage = manager.storage;
        clickStorage(storage, "Google Docs");
        waitFor("sign-in", StorageDropboxGDocTest::accountAsked);
        // The refused prompt is kept so that the wait below is not met by this same dialog still
        // showing; it needs a newer dialog that asks for the account.
        android.app.Dialog first = ShadowDialog.getLatestDialog();
        answerLogin("carol@example.com", "wrong");
        // A refused account is asked for again.
        waitFor("sign-in again", () -> ShadowDialog.getLatestDialog() != first && accountAsked());
        answerLogin("carol@example.com", "pw");
        waitFor("root listing", () -> rows(storage).equals("minutes.txt\n"));
        // `StorageManager` items run one lower than the list rows here, since row 2 is Google Docs
        // while item 1 holds the signed-in user name.
        assertEquals("carol@example.com", StorageManager.getInstance(manager).getItems()[1].userName);

        clickRow(storage, "minutes.txt");
        // Unlike Dropbox, Google Docs downloads go under a folder named after the entry, "Google
        // Docs", inside the app's Google Docs folder.
        File local = new File(OfficeApp.getInstance().googleDocsPath, "Google Docs/minutes.txt");
        waitFor("download and open", () -> local.isFile() && shadowOf(manager).peekNextStartedActivity() != null);

        File agenda = tmp.newFile("agenda.txt");
        Files.write(agenda.toPath(), "agenda".getBytes("UTF-8"));
        // The path is set while the recent tab is shown and the storage tab is selected after it,
        // the order in which the recent tab hands a file over.
        manager.selectTab("TAB_HISTORY");
        Storage.setUploadFilePath(agenda.getAbsolutePath());
        manager.selectTab("TAB_STORAGE");
        clickStorage(storage, "Google Docs");
        // The upload button is only tapped once it has become visible, after the entry has been
        // opened again with a file pending.
        waitFor("upload button", () -> storage.findViewById(R.id.cloud_upload).getVisibility() == View.VISIBLE);
        storage.findViewById(R.id.cloud_upload).performClick();
        waitFor("upload", () -> rows(storage).contains("agenda.txt"));
        // No folder was opened, so the upload lands in the server's root folder.
        assertEquals("agenda", new String(Files.readAllBytes(new File(root, "agenda.txt").toPath()), "UTF-8"));
    }

    /** Back on the storage tab after the Dropbox screen is left goes to the recent tab (it went to the closed browser). */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void backAfterLeavingDropboxGoesToRecent() throws Exception {
        // A single file at the root gives a one-row listing, "list.txt\n", to wait on before
        // leaving the screen.
        File root = tmp.newFolder("dropbox");
        Files.write(new File(root, "list.txt").toPath(), "milk".getBytes("UTF-8"));
        dropbox = new DropboxServer(root, "bob@example.com", "pw");
        pointTo("dropbox", dropbox.start());
        DocumentManager manager = openStorageTab();
        org.robolectric.android.controller.ActivityController<DropboxActivity> screen = openDropbox(manager);
        waitFor("listing", () -> rows(screen.get().findViewById(android.R.id.content)).equals("list.txt\n"));
        StorageTestSupport.tap(screen.get().findViewById(R.id.cloud_back));
        // The Dropbox activity is taken through its full teardown, so Back on the document manager
        // runs with that screen already gone.
        screen.pause().stop().destroy();
        // A Back key-down sent straight to the manager must switch to the recent tab, asserted by
        // its tag.
        manager.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertEquals("TAB_HISTORY", manager.getCurrentTabTag());
    }

    /** A Dropbox address set after the storage list was first kept is used (the first address stayed). */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aDropboxAddressSetLaterIsUsed() throws Exception {
        // The storage tab is opened once before the server address exists, and opened again after
        // `pointTo`, so the second visit must read the address written in between.
        openStorageTab();
        File root = tmp.newFolder("dropbox");
        Files.write(new File(root, "list.txt").toPath(), "milk".getBytes("UTF-8"));
        dropbox = new DropboxServer(root, "bob@example.com", "pw");
        pointTo("dropbox", dropbox.start());
        // A second `DocumentManager` is created here, and the Dropbox screen is opened from that
        // one.
        View content = openDropbox(openStorageTab()).get().findViewById(android.R.id.content);
        waitFor("listing", () -> rows(content).equals("list.txt\n"));
    }

    /** A Dropbox file with a Chinese name opens, and one goes up (the name reached the server as "??.txt": 409). */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aFileWithAChineseNameOpensAndUploads() throws Exception {
        File root = tmp.newFolder("dropbox");
        // The file name is written with Unicode escapes and is stored as UTF-8 through
        // `Files.write`'s path; the same name must come back in the listing.
        Files.write(new File(root, "\u62a5\u544a.txt").toPath(), "milk".getBytes("UTF-8"));
        dropbox = new DropboxServer(root, "bob@example.com", "pw");
        pointTo("dropbox", dropbox.start());
        // A local file with a non-ASCII name becomes the pending upload, so that name must reach
        // the server intact.
        File plan = tmp.newFile("\u8ba1\u5212.doc");
        Files.write(plan.toPath(), new byte[] {9, 8, 7});
        DocumentManager manager = openStorageTab();
        Storage.setUploadFilePath(plan.getAbsolutePath());
        View content = openDropbox(manager).get().findViewById(android.R.id.content);
        waitFor("listing", () -> rows(content).equals("\u62a5\u544a.txt\n"));
        // `ListView.getChildAt` returns only rows that have been laid out, so the main looper is
        // run for 300 ms before the row or button is tapped.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        StorageTestSupport.tap(content.findViewById(R.id.cloud_upload));
        waitFor("upload", () -> rows(content).contains("\u8ba1\u5212.doc"));
        // Reading the file by its exact name on the server side proves the name was not altered on
        // the way.
        assertArrayEquals(new byte[] {9, 8, 7}, Files.readAllBytes(new File(root, "\u8ba1\u5212.doc").toPath()));
        org.robolectric.shadows.ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        StorageTestSupport.tap(((android.widget.ListView) content.findViewById(R.id.cloud_list)).getChildAt(0)); // \u62a5\u544a.txt
        // The download keeps the server's non-ASCII name inside the app's Dropbox folder.
        File local = new File(OfficeApp.getInstance().dropboxPath, "\u62a5\u544a.txt");
        waitFor("download and open", () -> local.isFile() && shadowOf(manager).peekNextStartedActivity() != null);
        assertEquals("milk", new String(Files.readAllBytes(local.toPath()), "UTF-8"));
    }

    /** Turning the phone in the Dropbox screen keeps the folder shown (the screen was made again at the top, and an uploaded file's Upload came back). */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void turningThePhoneKeepsTheDropboxFolder() throws Exception {
        // The upload file here stays empty, because only the listing and the button state after
        // rotation are checked, not its content.
        File root = tmp.newFolder("dropbox");
        new File(root, "Work").mkdir();
        Files.write(new File(root, "Work/list.txt").toPath(), "milk".getBytes("UTF-8"));
        dropbox = new DropboxServer(root, "bob@example.com", "pw");
        pointTo("dropbox", dropbox.start());
        File report = tmp.newFile("report.doc");
        DocumentManager manager = openStorageTab();
        Storage.setUploadFilePath(report.getAbsolutePath());
        org.robolectric.android.controller.ActivityController<DropboxActivity> screen = openDropbox(manager);
        waitFor("root listing", () -> rows(screen.get().findViewById(android.R.id.content)).equals("Work/\n"));
        org.robolectric.shadows.ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        // Child 0 is the only row, the Work folder, since the root listing was just "Work/\n".
        StorageTestSupport.tap(((android.widget.ListView) screen.get().findViewById(R.id.cloud_list)).getChildAt(0)); // Work
        waitFor("folder listing", () -> rows(screen.get().findViewById(android.R.id.content)).equals("list.txt\n"));
        StorageTestSupport.tap(screen.get().findViewById(R.id.cloud_upload));
        // After the upload the folder lists both files in this order, which the assertion after
        // rotation expects again.
        waitFor("upload", () -> rows(screen.get().findViewById(android.R.id.content)).equals("list.txt\nreport.doc\n"));
        // The qualifiers switch to landscape and the controller passes the new configuration to
        // the activity, the way turning the phone does.
        RuntimeEnvironment.setQualifiers("+land");
        screen.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        StorageTestSupport.idle();
        View content = screen.get().findViewById(android.R.id.content);
        // The title still names Work, the listing still shows both files, and the upload button
        // stays hidden because the file has already gone up.
        assertEquals("Work", ((android.widget.TextView) content.findViewById(R.id.cloud_title)).getText().toString());
        assertEquals("list.txt\nreport.doc\n", rows(content));
        assertEquals(View.GONE, content.findViewById(R.id.cloud_upload).getVisibility());
    }

    /** A Google Docs sign-in cancelled while a file waits to go up shows no Upload (it showed one, and a tap on it closed the app). */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aCancelledGoogleDocsSignInShowsNoUpload() throws Exception {
        // An empty server folder is enough, since the test ends at the cancelled sign-in.
        docs = new GoogleDocsServer(tmp.newFolder("gdocs"), "carol@example.com", "pw");
        pointTo("gdoc", docs.start());
        DocumentManager manager = openStorageTab();
        Storage.setUploadFilePath(tmp.newFile("memo.txt").getAbsolutePath());
        org.robolectric.shadows.ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS); // drawn
        // Row 2 of the storage list is Google Docs, after LiveSpace at 0 and Dropbox at 1.
        StorageTestSupport.tap(((android.widget.ListView) manager.storage.view.findViewById(R.id.storageitem_view)).getChildAt(2)); // Google Docs
        waitFor("sign-in", StorageDropboxGDocTest::accountAsked);
        // The prompt is cast to `CustomDialog` to reach its negative button, which cancels the
        // sign-in.
        StorageTestSupport.tap(((cn.norvavio.moffice.common.beans.CustomDialog) ShadowDialog.getLatestDialog()).getNegativeButton());
        org.robolectric.shadows.ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        // With a file pending but no account given, the storage view's upload button must stay
        // gone.
        assertEquals(View.GONE, manager.storage.findViewById(R.id.cloud_upload).getVisibility());
    }

    /** The Dropbox row of the storage tab tapped, its screen made and signed in as bob. */
    private static org.robolectric.android.controller.ActivityController<DropboxActivity> openDropbox(DocumentManager manager) throws Exception {
        // The list is laid out first, because row 1 (Dropbox) is reached with `getChildAt`.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS); // drawn
        StorageTestSupport.tap(((android.widget.ListView) manager.storage.view.findViewById(R.id.storageitem_view)).getChildAt(1));
        // `setup()` takes the activity through create, start and resume, so its sign-in prompt can
        // appear before `answerLogin` runs.
        org.robolectric.android.controller.ActivityController<DropboxActivity> screen =
                Robolectric.buildActivity(DropboxActivity.class, shadowOf(manager).getNextStartedActivity()).setup();
        waitFor("sign-in", StorageDropboxGDocTest::accountAsked);
        answerLogin("bob@example.com", "pw");
        return screen;
    }
}
