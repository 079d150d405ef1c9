/*
 * Each test starts a local Dropbox server with one account folder, points the app at it, and runs
 * DropboxLinkShare from a Robolectric activity. The share hands its link to a callback that writes
 * the link field. waitFor polls that field, a statistics count or the latest dialog while running
 * the main looper, because the share's results arrive through posted work. The share counts as
 * signed in only when a token is stored under "dropbox.token" in the "storage" preferences.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.common.beans.CustomDialog;
import cn.norvavio.stubs.dropbox.DropboxServer;

/** Sharing a document as a Dropbox link: uploaded to "Docs Suite" and linked; an equal copy there is offered. */
@RunWith(RobolectricTestRunner.class)
public class ShellDropboxLinkShareTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Set by startServer and stopped after each test, so no server outlives its test.
     */
    private DropboxServer server;
    /**
     * Written by each share's callback. JUnit creates a new instance for every test, so it starts
     * null in each one.
     */
    private String link;

    @After
    public void stop() {
        if (server != null) server.stop();
    }

    /**
     * Polls for up to 10 seconds of real time, 20 ms apart, and runs the main looper before each
     * check so posted callbacks are delivered. On timeout the final assertTrue checks once more
     * and fails, naming what was awaited.
     */
    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    @Test
    public void uploadsAndLinksThenOffersTheEqualCopy() throws Exception {
        File root = tmp.newFolder("account");
        String base = startServer(root);
        OfficeApp app = OfficeApp.getInstance();
        // With the token removed, this first share runs signed out and must count exactly one
        // "public_share_file_via_dropbox_fail".
        app.getSharedPreferences("storage", Context.MODE_PRIVATE).edit().remove("dropbox.token").commit();
        File doc = tmp.newFile("plan.doc");
        Files.write(doc.toPath(), new byte[] {1, 2, 3});
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        new DropboxLinkShare(activity, doc.getPath(), l -> link = l).start();
        waitFor("the failure", () -> app.getStatistics().getCount("public_share_file_via_dropbox_fail") == 1);

        app.getSharedPreferences("storage", Context.MODE_PRIVATE).edit()
                .putString("dropbox.token", signIn(base)).commit();
        new DropboxLinkShare(activity, doc.getPath(), l -> link = l).start();
        waitFor("the link", () -> link != null);
        // The link is the server base plus "s/" plus the path inside the account, and the uploaded
        // file must now exist under the account folder.
        assertEquals(base + "s/Docs Suite/plan.doc", link);
        assertTrue(new File(root, "Docs Suite/plan.doc").isFile());

        // Cleared so the wait below sees only the third share's link and not the second's.
        link = null;
        new DropboxLinkShare(activity, doc.getPath(), l -> link = l).start();
        // Sharing an equal document again must show a CustomDialog whose message contains "20".
        // Confirming it with the positive button must return the same link as before.
        waitFor("the question", () -> ShadowDialog.getLatestDialog() instanceof CustomDialog
                && ShadowDialog.getLatestDialog().isShowing() && ((CustomDialog) ShadowDialog.getLatestDialog()).getMessage() != null
                && ((CustomDialog) ShadowDialog.getLatestDialog()).getMessage().toString().contains("20"));
        ((CustomDialog) ShadowDialog.getLatestDialog()).getPositiveButton().performClick();
        waitFor("the existing link", () -> link != null);
        assertEquals(base + "s/Docs Suite/plan.doc", link);
    }

    /** A document with a Chinese name is uploaded and linked (its name went out as "?" in the upload's header). */
    @Test
    public void aDocumentWithAChineseNameIsUploadedAndLinked() throws Exception {
        File root = tmp.newFolder("account");
        String base = startServer(root);
        OfficeApp.getInstance().getSharedPreferences("storage", Context.MODE_PRIVATE).edit()
                .putString("dropbox.token", signIn(base)).commit();
        File doc = tmp.newFile("\u8ba1\u5212.doc");
        Files.write(doc.toPath(), new byte[] {1, 2, 3});
        new DropboxLinkShare(Robolectric.buildActivity(Activity.class).setup().get(), doc.getPath(), l -> link = l).start();
        waitFor("the link", () -> link != null);
        // The upload must keep the non-ASCII name unchanged inside the account's "Docs Suite"
        // folder.
        assertTrue(new File(root, "Docs Suite/\u8ba1\u5212.doc").isFile());
    }

    /** bob's Dropbox account at root, served and set as the storage's address. */
    private String startServer(File root) throws Exception {
        // Serves root as the folder of one account with these credentials. start() returns the
        // base address that links and the token endpoint are built on.
        server = new DropboxServer(root, "bob@example.com", "pw");
        String base = server.start();
        // The app reads the Dropbox address from "server_dropbox", so this sends its requests to
        // the local server.
        OfficeApp.getInstance().getPrefs().edit().putString("server_dropbox", base).commit();
        return base;
    }

    /**
     * Posts a form-encoded password grant, with the @ escaped as %40, to base + "oauth2/token" and
     * returns the "access_token" field of the JSON answer. Any HTTP or JSON failure escapes as an
     * exception and fails the test.
     */
    private static String signIn(String base) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(base + "oauth2/token").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write("grant_type=password&username=bob%40example.com&password=pw".getBytes("UTF-8"));
        String answer = new String(c.getInputStream().readAllBytes(), "UTF-8");
        return new org.json.JSONObject(answer).getString("access_token");
    }
}
