/*
 * Drives the cloud storage screen for the note service against a server on loopback that each test
 * starts itself. Helpers search the decor view tree for views by type and text, read list rows as
 * newline-joined strings, and poll the main looper against a 20-second deadline.
 * signInAndSelectNote follows the usual path: start the server with one note, commit its address
 * and region, open the screen for a document, fill the in-screen login form, open the notebook and
 * select the note. The tests then upload and reopen a file, check that an oversized file is
 * refused, and check the region switch; stop restores the UI language a test may change.
 */
package cn.norvavio.moffice.main.cloud.storage.cser.evernote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.CustomDialog;
import cn.norvavio.moffice.main.cloud.storage.CloudStorageActivity;
import cn.norvavio.moffice.main.cloud.storage.cser.common.login.CloudStorageOAuthWebView;
import cn.norvavio.stubs.evernote.EvernoteServer;
import unnamed.AppConfig;
import unnamed.FileBrowserView;

/** Evernote in the cloud storage screen against the stand-in service: sign in, notebooks, a note, upload, limits. */
@RunWith(RobolectricTestRunner.class)
public class EvernoteStorageTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private EvernoteServer server;
    private CloudStorageActivity activity;
    /**
     * Captured when the test instance is built so stop can put the static language back after the
     * region test changes it.
     */
    private final AppConfig.UILanguage language = AppConfig.uiLanguage;

    @After
    public void stop() {
        AppConfig.uiLanguage = language;
        // The null check covers a test that fails before any server is started.
        if (server != null) server.stop();
    }

    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // The loop's update step sleeps 20 ms between checks; after 20 seconds a last check fails
        // with the awaited step's name.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    private static <T extends View> T find(View v, Class<T> type, String text) {
        // Depth-first, and the first match wins; when text is given the view is cast to TextView,
        // so text can only be matched on TextView subclasses.
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private <T extends View> T find(Class<T> type, String text) {
        return find(activity.getWindow().getDecorView(), type, text);
    }

    /** The screen's title (first in its title bar). */
    private TextView title() {
        // The first TextView found depth-first under the content view is taken as the title.
        return find(activity.findViewById(android.R.id.content), TextView.class, null);
    }

    private ListView list() {
        // Throws a NullPointerException if no FileBrowserView is shown.
        return find(FileBrowserView.class, null).getListView();
    }

    private String rows() {
        ListView list = list();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row view is cast straight to TextView, and every row ends with a newline, so
            // two rows give "My Notebook\nplan.doc\n".
            sb.append(((TextView) list.getAdapter().getView(i, null, list)).getText()).append('\n');
        }
        return sb.toString();
    }

    private void click(String startOfRow) {
        // Split indices equal adapter positions; the first row starting with the prefix is
        // clicked, with a null view.
        String[] shown = rows().split("\n");
        for (int i = 0; i < shown.length; i++) {
            if (shown[i].startsWith(startOfRow)) {
                list().performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(startOfRow + " not in " + rows());
    }

    private void clickButton(int textId) {
        Button b = find(Button.class, activity.getString(textId));
        // Fails naming the label if the button is hidden or disabled; a button that isn't found
        // raises a NullPointerException first.
        assertTrue(activity.getString(textId) + " shown", b.getVisibility() == View.VISIBLE && b.isEnabled());
        b.performClick();
    }

    private void open(String docPath) {
        Intent intent = new Intent(OfficeApp.getInstance(), CloudStorageActivity.class)
                .putExtra(CloudStorageActivity.EXTRA_KEY, "evernote").putExtra(CloudStorageActivity.EXTRA_FILE_PATH, docPath);
        activity = Robolectric.buildActivity(CloudStorageActivity.class, intent).setup().get();
    }

    private void signIn(String user) throws Exception {
        // The login view's first three children are used as user field, password field and submit
        // button, in that order.
        CloudStorageOAuthWebView login = find(CloudStorageOAuthWebView.class, null);
        ((EditText) login.getChildAt(0)).setText(user);
        ((EditText) login.getChildAt(1)).setText("pw");
        login.getChildAt(2).performClick();
        // Done once the login view is gone and the list shows only the notebook.
        waitFor("notebooks", () -> find(CloudStorageOAuthWebView.class, null) == null && rows().equals("My Notebook\n"));
    }

    /** Opens the screen to send docPath, signs in as ann, opens "My Notebook" and selects its note "Trip". */
    private void signInAndSelectNote(String docPath) throws Exception {
        // The account matches the sign-in below; the last argument is 50L << 20, i.e. 52,428,800.
        server = new EvernoteServer("ann@example.com", "pw", false, 50L << 20);
        server.addNote("Trip");
        // Address and region go in one commit before the screen opens.
        OfficeApp.getInstance().getPrefs().edit().putString("server_evernote", server.start()).putInt("evernote_region", 2).commit();
        open(docPath);
        signIn("ann@example.com");

        click("My Notebook");
        // A note row reads the bracketed number, a dotted four-digit year and two-digit month and
        // day, a dash and the title; the number is 0 here and 1 after the upload in the first
        // test.
        waitFor("the notebook's notes", () -> rows().matches("\\(0\\) \\d{4}\\.\\d\\d\\.\\d\\d - Trip\n"));
        // Clicked by the bracket prefix because the date part changes.
        click("(0)");
    }

    @Test
    public void signInListNotebooksUploadIntoNoteAndDownload() throws Exception {
        File doc = tmp.newFile("plan.doc");
        Files.write(doc.toPath(), new byte[] {4, 5, 6});
        signInAndSelectNote(doc.getAbsolutePath());

        clickButton(R.string.public_upload);
        waitFor("upload", () -> rows().contains("plan.doc"));
        // After the upload the note row shows (1) and the file is listed below it.
        assertTrue(rows(), rows().matches("\\(1\\) [0-9.]+ - Trip\nplan.doc\n"));
        // Left padding above zero keeps the file row's text off the screen's edge.
        assertTrue("words off the screen's edge", ((TextView) list().getAdapter().getView(1, null, list())).getTotalPaddingLeft() > 0);

        click("plan.doc");
        // peek leaves the intent in place, so getNextStartedActivity below still returns it.
        waitFor("download", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals("cn.norvavio.moffice.writer.Writer", editor.getComponent().getClassName());
        // The opened copy holds the same three bytes, so the file made the round trip.
        assertArrayEquals(new byte[] {4, 5, 6}, Files.readAllBytes(Paths.get(editor.getStringExtra("FILEPATH"))));

        // Back leaves the note and must return to the notebook list.
        activity.onBackPressed();
        waitFor("back to the notebooks", () -> rows().equals("My Notebook\n"));
    }

    @Test
    public void noteOver25MbIsRefusedBeforeSending() throws Exception {
        File big = tmp.newFile("scan.pdf");
        try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
            // 25L << 20 is 26,214,400 bytes; one more puts the file just over the limit.
            f.setLength((25L << 20) + 1);
        }
        signInAndSelectNote(big.getAbsolutePath());

        clickButton(R.string.public_upload);
        // The latest dialog must carry the size-exceeded message.
        CustomDialog dialog = (CustomDialog) ShadowDialog.getLatestDialog();
        assertEquals(OfficeApp.getInstance().getString(R.string.home_cloudstorage_evernote_note_resources_data_size_exceed),
                dialog.getMessage().toString());
        // The 200 ms wait and idle give a stray upload time to show up; a note row still starting
        // with (0) shows nothing was added.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("nothing sent: " + rows(), rows().startsWith("(0) "));
    }

    @Test
    public void regionSwitchSignsInWithTheOtherService() throws Exception {
        // The Chinese UI language is set before the screen opens, and the title must then be
        // clickable to switch region.
        AppConfig.uiLanguage = AppConfig.UILanguage.UILanguage_chinese;
        server = new EvernoteServer("li@example.cn", "pw", true, 50L << 20);
        // Only server_yinxiang points at the server started here, so the sign-in below can succeed
        // only after the switch.
        OfficeApp.getInstance().getPrefs().edit().putString("server_yinxiang", server.start())
                .putString("server_evernote", "http://127.0.0.1:9/").putInt("evernote_region", 2).commit();
        open(null);
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = title();
        assertTrue("the title switches the region", title.isClickable());
        title.performClick();
        // The click changes the region to 1 from the 2 committed above.
        assertEquals(1, unnamed.EvernoteUtils.getRegion());
        signIn("li@example.cn");
        // The server was built with its third argument true, and after sign-in isPremium reports
        // true.
        assertTrue(unnamed.EvernoteUtils.isPremium());
    }
}
