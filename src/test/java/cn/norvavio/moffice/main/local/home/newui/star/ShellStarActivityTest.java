/*
 * Exercises StarActivity on top of StarHistoryManager, the store through which the tests add and
 * remove starred files. The local tests star empty files created in the app's files directory.
 * They then check the adapter's count through searching, pause and resume, and rotation, and check
 * which editor a tapped row starts. The cloud test logs in to a QingServer through the
 * WPSQingService core, uploads a file and records a star for it. The star screen must then list
 * that cloud star after the local one and open the cloud file's cached copy.
 */
package cn.norvavio.moffice.main.local.home.newui.star;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import unnamed.StarHistoryManager;

/** The star screen lists the starred documents, filters them, opens one, and adds cloud stars when the account is on. */
@RunWith(RobolectricTestRunner.class)
public class ShellStarActivityTest {
    /**
     * The shared application instance supplies the files directory and the preferences the tests
     * change.
     */
    private final OfficeApp app = OfficeApp.getInstance();

    private File doc(String name) throws Exception {
        File f = new File(app.getFilesDir(), name);
        // createNewFile leaves an existing file untouched, so doc only ensures that an empty file
        // with that name exists.
        f.createNewFile();
        return f;
    }

    @Test
    public void listsFiltersAndOpensStarredDocuments() throws Exception {
        StarHistoryManager stars = StarHistoryManager.getInstance(app);
        stars.addStar(doc("plan.docx"));
        stars.addStar(doc("budget.xlsx"));
        // setup() runs create through resume, so the list has been filled from the store before
        // the first count.
        ActivityController<StarActivity> c = Robolectric.buildActivity(StarActivity.class).setup();
        StarActivity a = c.get();
        ListView list = a.findViewById(R.id.shell_star_list);
        assertEquals(2, list.getAdapter().getCount());

        // The search button opens the search field. Typing "bud" then keeps only budget.xlsx.
        a.findViewById(R.id.shell_title_search).performClick();
        ((EditText) a.findViewById(R.id.shell_title_search_field)).setText("bud");
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        // The remaining .xlsx star opens in the spreadsheet editor.
        assertEquals("cn.norvavio.moffice.spreadsheet.Spreadsheet", shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // The star is removed while the activity is running, so the list shows the change only
        // after the activity re-reads the store.
        stars.removeStar(new File(app.getFilesDir(), "plan.docx"));
        a.findViewById(R.id.shell_title_search).performClick(); // closes the search, showing all
        // Pausing and resuming makes the screen re-read the store, leaving one star.
        c.pause().resume();
        assertEquals(1, list.getAdapter().getCount());
        a.findViewById(R.id.shell_title_multidoc).performClick(); // the title bar's Documents leads to the documents
        assertEquals("cn.norvavio.moffice.documentmanager.DocumentManager", shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cloudStarsJoinInChineseModeWithTheAccountOn() throws Exception {
        cn.norvavio.stubs.qing.QingServer server = new cn.norvavio.stubs.qing.QingServer();
        server.addUser("ann", "secret");
        // Turns on the cloud account and points the qing service at the server just started.
        app.getPrefs().edit().putBoolean("cloud_account", true).putString("server_qing", server.start())
                .putString("roaming_account_server", "https://account.cloud.example").commit();
        // Only create() is run; the test then drives the service's core directly.
        org.robolectric.android.controller.ServiceController<cn.norvavio.moffice.main.cloud.roaming.service.WPSQingService> service =
                Robolectric.buildService(cn.norvavio.moffice.main.cloud.roaming.service.WPSQingService.class).create();
        try {
            unnamed.QingServiceCore core = service.get().getCore();
            org.junit.Assert.assertTrue(core.login("ann", "secret"));
            // starred on another device: only the roaming service has it
            File shared = doc("shared.pptx");
            final String[] id = new String[1];
            // The upload reports through a callback, so a latch holds the test until success or
            // error, for at most ten seconds.
            final java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
            core.uploadFile(null, shared.getPath(), null, "shared.pptx", new unnamed.QingCallback.Stub() {
                public void onSuccess(String r) {
                    // The success result is JSON whose id field identifies the uploaded file.
                    id[0] = r;
                    done.countDown();
                }

                public void onError(int code, String message) {
                    done.countDown();
                }
            });
            org.junit.Assert.assertTrue(done.await(10, java.util.concurrent.TimeUnit.SECONDS));
            shared.delete();
            // Records a star for the uploaded file's id under a device path, so the star can only
            // be resolved through the cloud.
            core.insertRecord(new org.json.JSONObject(id[0]).getString("id"), "/sdcard/shared.pptx", "star", null, null);
            StarHistoryManager.getInstance(app).addStar(doc("local.txt"));
            StarActivity a = Robolectric.buildActivity(StarActivity.class).setup().get();
            ListView list = a.findViewById(R.id.shell_star_list);
            // Polls up to 300 times at 20 ms, about six seconds, idling the looper until the cloud
            // star joins the local one in the adapter.
            for (int i = 0; i < 300 && list.getAdapter().getCount() < 2; i++) {
                Thread.sleep(20);
                shadowOf(android.os.Looper.getMainLooper()).idle();
            }
            assertEquals("local stars first, then the cloud's", "[local.txt, shared.pptx]",
                    java.util.Arrays.asList(list.getAdapter().getItem(0), list.getAdapter().getItem(1)).toString());
            android.view.View row = list.getChildAt(1);
            // The row must really be laid out and shown, so the click goes through the list's own
            // item handling.
            org.junit.Assert.assertTrue(row.isShown() && row.getHeight() > 0);
            list.performItemClick(row, 1, 0);
            android.content.Intent open = shadowOf(a).getNextStartedActivity();
            assertEquals("cn.norvavio.moffice.presentation.Presentation", open.getComponent().getClassName());
            // A cloud star opens the cached download that readCachePath resolves from the file id.
            assertEquals(core.readCachePath(new org.json.JSONObject(id[0]).getString("id")), open.getStringExtra("FILEPATH"));
        } finally {
            // Runs in finally, so the service and server are torn down even when an assertion
            // fails.
            service.destroy();
            server.stop();
        }
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void turnedWhileSearchingTheScreenListsEveryStarAgain() throws Exception {
        StarHistoryManager stars = StarHistoryManager.getInstance(app);
        stars.addStar(doc("plan.docx"));
        stars.addStar(doc("budget.xlsx"));
        // visible() attaches the window, so the search button has a real size for the touch below.
        ActivityController<StarActivity> c = Robolectric.buildActivity(StarActivity.class).setup().visible();
        android.view.View search = c.get().findViewById(R.id.shell_title_search);
        // Taps the centre of the search button with a synthetic touch sequence rather than
        // performClick, using a helper from CoreFileTabsTest.
        cn.norvavio.moffice.documentmanager.CoreFileTabsTest.touch(search, search.getWidth() / 2f, search.getHeight() / 2f,
                search.getWidth() / 2f, search.getHeight() / 2f, 0, 0);
        ((EditText) c.get().findViewById(R.id.shell_title_search_field)).setText("bud");
        // "+land" adds landscape to the current portrait phone qualifiers, and recreate() then
        // rebuilds the activity the way a rotation would.
        org.robolectric.RuntimeEnvironment.setQualifiers("+land");
        c.recreate();
        assertEquals("the search is closed", android.view.View.GONE, c.get().findViewById(R.id.shell_title_search_field).getVisibility());
        assertEquals("so no star is hidden", 2, ((ListView) c.get().findViewById(R.id.shell_star_list)).getAdapter().getCount());
    }
}
