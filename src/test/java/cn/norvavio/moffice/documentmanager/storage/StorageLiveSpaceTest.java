/*
 * Runs the storage tab's LiveSpace row through Robolectric against a LiveSpaceServer that each
 * test creates on a temporary folder. The string that server.start() returns is stored under
 * server_livespace in the app preferences, which is how the app reaches this server. Tests seed
 * the user's home folder, open the launcher with openStorageTab and sign in through the login
 * form. They then poll with waitFor for listings, downloads or server-side file changes, because
 * the server answers on other threads. Private helpers find the visible file list, read its entry
 * names and click or locate rows by name, and stopServer ends the server after each test.
 */
package cn.norvavio.moffice.documentmanager.storage;

import static cn.norvavio.moffice.documentmanager.storage.StorageTestSupport.idle;
import static cn.norvavio.moffice.documentmanager.storage.StorageTestSupport.openStorageTab;
import static cn.norvavio.moffice.documentmanager.storage.StorageTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;


import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.CustomDialog;
import cn.norvavio.moffice.common.beans.CustomFileListView;
import cn.norvavio.moffice.documentmanager.DocumentManager;
import cn.norvavio.stubs.livespace.LiveSpaceServer;

/**
 * LiveSpace, the first row of the storage tab, against its stand-in server: sign in (and
 * again from the saved credentials after a restart), browse, open, upload, refresh, sign out.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageLiveSpaceTest {
    /**
     * TemporaryFolder gives each test a fresh folder for the server's files and for files to
     * upload, and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Assigned when a test creates its server; it stays null if a test fails before that, which is
     * why stopServer checks it.
     */
    private LiveSpaceServer server;

    /**
     * Runs after every test, whether it passed or failed, so the server started in one test is
     * stopped before the next test starts its own.
     */
    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Looks for the file list inside filelist_view and returns null when that container is absent,
     * so names then gives an empty string.
     */
    private static ListView shownList(View root) {
        View view = root.findViewById(R.id.filelist_view);
        return view == null ? null : firstList((ViewGroup) view);
    }

    /**
     * Depth-first search that returns the first ListView that is shown. isShown also requires
     * every ancestor to be visible, so lists inside hidden containers are skipped and the one on
     * screen is found.
     */
    private static ListView firstList(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ListView && child.isShown()) {
                return (ListView) child;
            }
            if (child instanceof ViewGroup) {
                ListView found = firstList((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Appends the name of each adapter entry followed by a newline, so a single folder gives
     * exactly "My Documents\n". Tests use equals when no other row may appear and contains when
     * other rows may.
     */
    private static String names(View root) {
        ListView list = shownList(root);
        StringBuilder text = new StringBuilder();
        // The condition is checked on every pass, so a missing list or adapter yields an empty
        // string rather than an exception, and waitFor keeps polling.
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            text.append(((CustomFileListView.FileEntry) list.getAdapter().getItem(i)).getName()).append('\n');
        }
        return text.toString();
    }

    /**
     * Clicks the row whose entry name matches exactly, then runs the main looper. If no row
     * matches, it fails with the names that are listed. Unlike names, it needs the list and its
     * adapter to exist.
     */
    private static void open(View root, String name) {
        ListView list = shownList(root);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((CustomFileListView.FileEntry) list.getAdapter().getItem(i)).getName().equals(name)) {
                // performItemClick with a null view and the position as id goes straight to the
                // list's item-click listener, with no touch handling.
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no " + name + " in " + names(root));
    }

    /**
     * Position 0 is the LiveSpace row, as the first test asserts. The looper run afterwards lets
     * the click's queued work finish.
     */
    private static void tapLiveSpace(Storage storage) {
        ((ListView) storage.view.findViewById(R.id.storageitem_view)).performItemClick(null, 0, 0);
        idle();
    }

    @Test
    public void signInBrowseOpenUploadRefreshAndSignOut() throws Exception {
        server = new LiveSpaceServer(tmp.newFolder("livespace"));
        server.addUser("ann@example.com", "pw");
        // Files written to this folder on the server's disk appear in the browser under My
        // Documents, as the listing below checks.
        File home = new File(server.root("ann@example.com"), LiveSpaceServer.HOME);
        Files.write(new File(home, "plan.txt").toPath(), "plan".getBytes("UTF-8"));
        // commit writes the address synchronously, before the launcher reads it.
        OfficeApp.getInstance().getPrefs().edit().putString("server_livespace", server.start()).commit();
        // Opening checks the free space of the storage card.
        ShadowStatFs.registerStats(OfficeApp.getInstance().sdcardPath, 100000, 50000, 50000);

        DocumentManager manager = openStorageTab();
        Storage storage = manager.storage;
        assertEquals("LiveSpace", storage.listItems[0].name);
        tapLiveSpace(storage);
        ((EditText) storage.findViewById(R.id.login_emailAddressEdit)).setText("ann@example.com");
        ((EditText) storage.findViewById(R.id.login_PasswordEdit)).setText("pw");
        // Ticking remember-me here is what lets the restarted launcher below sign in again without
        // the form.
        storage.findViewById(R.id.login_rememberMe).performClick();
        storage.findViewById(R.id.login_buttonLogin).performClick();
        // The root holds only the home folder, so the whole listing must equal that single name.
        waitFor("root folder", () -> names(storage).equals("My Documents\n"));

        open(storage, "My Documents");
        waitFor("home folder", () -> names(storage).equals("plan.txt\n"));
        open(storage, "plan.txt");
        // The download mirrors the server path below liveSpacePath.
        File local = new File(OfficeApp.getInstance().liveSpacePath, "LiveSpace/My Documents/plan.txt");
        // Both the downloaded copy and a started viewer activity must appear.
        // peekNextStartedActivity leaves that activity queued instead of removing it.
        waitFor("download and open", () -> local.isFile() && shadowOf(manager).peekNextStartedActivity() != null);
        assertEquals("plan", new String(Files.readAllBytes(local.toPath()), "UTF-8"));
        // Up to the root (a button with room for a finger) and home; a file the recent tab hands
        // over shows the home folder to upload to.
        View up = storage.findViewById(R.id.list_parentfolder);
        // 48 dp is converted to pixels: at density 2.0, for example, the button must be at least
        // 96 px wide.
        assertTrue(up.isShown() && up.getWidth() >= 48 * up.getResources().getDisplayMetrics().density);
        up.performClick();
        storage.findViewById(R.id.back_home).performClick();
        // A static setter on Storage, so no Storage instance is needed to set it. With it set,
        // tapping LiveSpace opens the home folder as the upload target.
        Storage.setUploadFilePath(local.getAbsolutePath());
        manager.selectTab("TAB_STORAGE");
        tapLiveSpace(storage);
        waitFor("home folder to upload to", () -> names(storage).equals("plan.txt\n"));
        storage.findViewById(R.id.back_home).performClick();

        // A restart signs in again from the saved credentials; a file from the recent tab is uploaded.
        DocumentManager restarted = openStorageTab();
        Storage again = restarted.storage;
        File memo = tmp.newFile("memo.txt");
        Files.write(memo.toPath(), "memo".getBytes("UTF-8"));
        Storage.setUploadFilePath(memo.getAbsolutePath());
        tapLiveSpace(again);
        waitFor("home folder after automatic sign-in", () -> names(again).contains("plan.txt"));
        // With an upload path set, the home folder offers the upload button.
        assertEquals(View.VISIBLE, again.findViewById(R.id.upload_file_btn).getVisibility());
        again.findViewById(R.id.upload_file_btn).performClick();
        // The upload asks first, and confirming starts the transfer into the current folder; the
        // result is checked on the server's disk below.
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((CustomDialog) confirm).getPositiveButton().performClick();
        idle();
        waitFor("upload", () -> new File(home, "memo.txt").isFile());
        assertEquals("memo", new String(Files.readAllBytes(new File(home, "memo.txt").toPath()), "UTF-8"));
        // The upload clears the pending path, so a later visit to LiveSpace is ordinary browsing
        // again.
        assertFalse(Storage.hasUploadFilePath());
        // After the upload the recent tab is shown.
        assertEquals("TAB_HISTORY", restarted.getCurrentTabTag());

        // Refresh: a file added on the server shows up after the tab resumes.
        Files.write(new File(home, "added.txt").toPath(), "x".getBytes("UTF-8"));
        restarted.selectTab("TAB_STORAGE");
        tapLiveSpace(again);
        // onResume is called by hand, as when the activity returns, to make the browser read the
        // folder from the server again.
        again.onResume();
        // memo.txt is checked as well, so the refreshed list must show the earlier upload next to
        // the new file.
        waitFor("refreshed folder", () -> names(again).contains("added.txt") && names(again).contains("memo.txt"));

        // Sign out: confirmed, it returns to the sign-in form.
        again.findViewById(R.id.livespace_logout).performClick();
        ((CustomDialog) ShadowDialog.getLatestDialog()).getPositiveButton().performClick();
        idle();
        // After signing out, the sign-in form is back and its password field is empty.
        assertTrue(again.findViewById(R.id.login_buttonLogin).isShown());
        assertEquals("", ((EditText) again.findViewById(R.id.login_PasswordEdit)).getText().toString());
    }

    /** A sign-in with remember-me left unticked keeps no password on the device (it was kept, readably). */
    @Test
    public void aSignInNotRememberedKeepsNoPassword() throws Exception {
        server = new LiveSpaceServer(tmp.newFolder("livespace"));
        server.addUser("ann@example.com", "pw");
        OfficeApp.getInstance().getPrefs().edit().putString("server_livespace", server.start()).commit();
        ShadowStatFs.registerStats(OfficeApp.getInstance().sdcardPath, 100000, 50000, 50000);

        Storage storage = openStorageTab().storage;
        tapLiveSpace(storage);
        ((EditText) storage.findViewById(R.id.login_emailAddressEdit)).setText("ann@example.com");
        ((EditText) storage.findViewById(R.id.login_PasswordEdit)).setText("pw");
        // remember-me is left unticked here, unlike the first test.
        storage.findViewById(R.id.login_buttonLogin).performClick();
        waitFor("root folder", () -> names(storage).equals("My Documents\n"));
        // The livespace preferences file must hold no password. A missing key also reads as the
        // empty default, so either case passes.
        assertEquals("", OfficeApp.getInstance().getSharedPreferences("livespace", 0).getString("password", ""));
    }

    /** A file from the recent tab replaces an older-dated one in LiveSpace, moved off the device: the server gets it (it kept its old one). */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aFileMovedToReplaceANewerOneIsUploaded() throws Exception {
        server = new LiveSpaceServer(tmp.newFolder("livespace"));
        server.addUser("ann@example.com", "pw");
        File home = new File(server.root("ann@example.com"), LiveSpaceServer.HOME);
        Files.write(new File(home, "plan.txt").toPath(), "draft".getBytes("UTF-8"));
        OfficeApp.getInstance().getPrefs().edit().putString("server_livespace", server.start()).commit();
        ShadowStatFs.registerStats(OfficeApp.getInstance().sdcardPath, 100000, 50000, 50000);
        // A local copy whose content differs from the server's draft and whose timestamp is set
        // older than the server's copy.
        File mine = new File(OfficeApp.getInstance().sdcardPath, "plan.txt");
        Files.write(mine.toPath(), "final".getBytes("UTF-8"));
        mine.setLastModified(System.currentTimeMillis() - 86400000L); // written yesterday
        // addRecentFile lists it in the recent tab, whose send button starts the upload flow
        // below.
        OfficeApp.getInstance().addRecentFile(mine.getPath());

        DocumentManager manager = openStorageTab();
        manager.selectTab("TAB_HISTORY");
        // Advances the main looper's clock by 500 ms so the recent tab is laid out before the
        // taps, which hit views at their measured centres.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        StorageTestSupport.tap(manager.findViewById(R.id.historyfiles_sendbtn));
        StorageTestSupport.tap(((ViewGroup) manager.findViewById(R.id.ribbon_toolbar_layout)).getChildAt(1)); // Upload
        Storage storage = manager.storage;
        // Child 0 of the storage list is the LiveSpace row, tapped with a touch through the window
        // rather than performItemClick.
        StorageTestSupport.tap(((ListView) storage.view.findViewById(R.id.storageitem_view)).getChildAt(0));
        ((EditText) storage.findViewById(R.id.login_emailAddressEdit)).setText("ann@example.com");
        ((EditText) storage.findViewById(R.id.login_PasswordEdit)).setText("pw");
        StorageTestSupport.tap(storage.findViewById(R.id.login_buttonLogin));
        waitFor("home folder", () -> names(storage).equals("plan.txt\n"));
        StorageTestSupport.tap(storage.findViewById(R.id.upload_file_btn));
        StorageTestSupport.tap(((CustomDialog) ShadowDialog.getLatestDialog()).getPositiveButton()); // replace it
        // The replace answer opens a second dialog, so the latest dialog is fetched again.
        CustomDialog confirm = (CustomDialog) ShadowDialog.getLatestDialog();
        java.util.ArrayList<View> remove = new java.util.ArrayList<>();
        // Collects the views in the dialog's window whose text matches the sendLiveSpaceChoice
        // string; the first match is tapped.
        confirm.getWindow().getDecorView().findViewsWithText(remove, manager.getString(R.string.sendLiveSpaceChoice), View.FIND_VIEWS_WITH_TEXT);
        StorageTestSupport.tap(remove.get(0)); // remove it from this device
        StorageTestSupport.tap(confirm.getPositiveButton());
        // An IOException counts as not done yet, so waitFor keeps polling instead of failing.
        waitFor("upload", () -> {
            try {
                return "final".equals(new String(Files.readAllBytes(new File(home, "plan.txt").toPath()), "UTF-8"));
            } catch (java.io.IOException e) {
                return false;
            }
        });
    }

    /** The row showing this name in the LiveSpace list. */
    private static View row(View root, String name) {
        ListView list = shownList(root);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((CustomFileListView.FileEntry) list.getAdapter().getItem(i)).getName().equals(name)) {
                // Turns the adapter position into a child index by subtracting the first visible
                // position. Only rows that are laid out on screen have a child view.
                return list.getChildAt(i - list.getFirstVisiblePosition());
            }
        }
        throw new AssertionError("no " + name + " in " + names(root));
    }

    /** A LiveSpace file saved here and opened again opens with the changes, which reach the server (it was fetched again over them). */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aFileChangedHereOpensWithItsChangesAndSendsThem() throws Exception {
        server = new LiveSpaceServer(tmp.newFolder("livespace"));
        server.addUser("ann@example.com", "pw");
        // The server copy is dated an hour back (3,600,000 ms = 60 × 60 × 1000), so it is older
        // than the local edit written later.
        File plan = new File(new File(server.root("ann@example.com"), LiveSpaceServer.HOME), "plan.txt");
        Files.write(plan.toPath(), "plan".getBytes("UTF-8"));
        plan.setLastModified(System.currentTimeMillis() - 3600000L);
        OfficeApp.getInstance().getPrefs().edit().putString("server_livespace", server.start()).commit();
        ShadowStatFs.registerStats(OfficeApp.getInstance().sdcardPath, 100000, 50000, 50000);

        DocumentManager manager = openStorageTab();
        // Advances 300 ms so the storage list is drawn and its children have sizes for tap.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        Storage storage = manager.storage;
        StorageTestSupport.tap(((ListView) storage.view.findViewById(R.id.storageitem_view)).getChildAt(0));
        ((EditText) storage.findViewById(R.id.login_emailAddressEdit)).setText("ann@example.com");
        ((EditText) storage.findViewById(R.id.login_PasswordEdit)).setText("pw");
        StorageTestSupport.tap(storage.findViewById(R.id.login_buttonLogin));
        waitFor("root folder", () -> names(storage).equals("My Documents\n"));
        StorageTestSupport.tap(row(storage, "My Documents"));
        waitFor("home folder", () -> names(storage).equals("plan.txt\n"));
        StorageTestSupport.tap(row(storage, "plan.txt"));
        File local = new File(OfficeApp.getInstance().liveSpacePath, "LiveSpace/My Documents/plan.txt");
        // getNextStartedActivity removes the started activity from the queue, so the wait after
        // the second open needs a new start.
        waitFor("download and open", () -> shadowOf(manager).getNextStartedActivity() != null);
        // Each appended line is 36 characters, so 111,112 appends give 4,000,032 characters. All
        // of them are ASCII, so the byte lengths compared below equal this character count.
        StringBuilder edited = new StringBuilder();
        while (edited.length() < 4000000) edited.append("the plan, written out in the editor\n");
        Files.write(local.toPath(), edited.toString().getBytes("UTF-8")); // as the editor saves it

        StorageTestSupport.tap(row(storage, "plan.txt"));
        waitFor("open", () -> shadowOf(manager).getNextStartedActivity() != null);
        assertEquals(edited.length(), local.length()); // the changes, not the server's "plan"
        // The server's file reaches the edited length once the upload completes on another thread,
        // hence the polling.
        waitFor("sent", () -> plan.length() == edited.length());
        StorageTestSupport.tap(storage.findViewById(R.id.back_home)); // leaves LiveSpace: its list's timer stops
    }
}
