/*
 * Drives the pad roaming-files fragment against a roaming server on loopback. Each test signs in
 * through signIn, which starts the server, commits its address, creates the roaming service and
 * logs in, then uploads temporary files to obtain server ids and inserts roaming records for them.
 * The fragment is hosted in a plain Activity with commitNow, and the tests poll the main looper
 * until the list reaches the expected row count. One test checks newest-first order, that a star
 * record adds no row and that a long press removes a record; the other taps rows and checks which
 * editor is started and with which path.
 */
package cn.norvavio.moffice.main.cloud.roaming.pad.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.main.cloud.roaming.service.WPSQingService;
import cn.norvavio.stubs.qing.QingServer;
import unnamed.QingCallback;
import unnamed.QingServiceCore;

@RunWith(RobolectricTestRunner.class)
public class RoamingFilesFragmentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private QingServer server;
    private ServiceController<WPSQingService> service;

    @After
    public void tearDown() {
        // Both fields are set only in signIn, so every test must call it or this fails with a
        // NullPointerException.
        service.destroy();
        server.stop();
    }

    /**
     * Blocks for up to 10 seconds; onError also counts down so a failure cannot hang the test, but
     * id[0] then stays null and the parse below fails.
     */
    private static String upload(QingServiceCore core, File doc) throws Exception {
        // A one-element array lets the anonymous callback hand its result back to this method.
        final String[] id = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        core.uploadFile(null, doc.getPath(), null, doc.getName(), new QingCallback.Stub() {
            @Override
            public void onSuccess(String result) {
                id[0] = result;
                done.countDown();
            }

            @Override
            public void onError(int code, String message) {
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // The success value is JSON text; only its id field is returned.
        return new JSONObject(id[0]).getString("id");
    }

    /** Rows of the list, the tips bar header left out. */
    private static int rows(ListView list) throws InterruptedException {
        // Header views count in the adapter total, so they are subtracted; e.g. 3 adapter items
        // with 1 header give 2 rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    private static void waitForRows(ListView list, int count) throws InterruptedException {
        // Up to 500 rounds of 20 ms, about 10 seconds, idling the main looper each time so posted
        // adapter updates are applied.
        for (int i = 0; i < 500 && rows(list) != count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Checked again after the loop, so a timeout fails showing the actual row count.
        assertEquals(count, rows(list));
    }

    /** The roaming server on loopback, the service bound and ann signed in. */
    private QingServiceCore signIn() throws Exception {
        server = new QingServer();
        server.addUser("ann", "secret");
        // start returns the address stored under server_qing; the cloud_account flag goes in the
        // same commit, before the service is created.
        OfficeApp.getInstance().getPrefs().edit().putString("server_qing", server.start())
                .putBoolean("cloud_account", true).commit();
        // Only create runs, without binding; the tests use the core object directly.
        service = Robolectric.buildService(WPSQingService.class).create();
        QingServiceCore core = service.get().getCore();
        assertTrue(core.login("ann", "secret"));
        return core;
    }

    private static String name(ListView list, int row) {
        // The header count is added to the row index, and a fresh view is built for that position.
        View v = list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list);
        return ((TextView) v.findViewById(R.id.history_record_item_name)).getText().toString();
    }

    @Test
    public void listsTheRoamingRecordsNewestFirstWithoutStarMarks() throws Exception {
        QingServiceCore core = signIn();
        File a = tmp.newFile("budget.xls");
        File b = tmp.newFile("letter.doc");
        Files.write(a.toPath(), "a".getBytes(StandardCharsets.UTF_8));
        Files.write(b.toPath(), "b".getBytes(StandardCharsets.UTF_8));
        // The 5 ms sleeps below give each record a later time: budget.xls is opened first,
        // letter.doc opened later and then starred.
        String ida = upload(core, a);
        String idb = upload(core, b);
        core.insertRecord(ida, a.getPath(), "open", null, null);
        Thread.sleep(5);
        core.insertRecord(idb, b.getPath(), "open", null, null);
        Thread.sleep(5);
        // A star record for the same id as letter.doc; the expected count of 2 shows it adds no
        // separate row.
        core.insertRecord(idb, b.getPath(), "star", null, null);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PadRoamingFilesFragment fragment = new PadRoamingFilesFragment();
        // commitNow attaches the fragment synchronously, so its view exists on the next line.
        host.getFragmentManager().beginTransaction().add(android.R.id.content, fragment, fragment.getFragmentTag())
                .commitNow();

        // If the root is not a ViewGroup, list is null and waitForRows fails with a
        // NullPointerException.
        ListView list = fragment.getView() instanceof ViewGroup ? find((ViewGroup) fragment.getView()) : null;
        waitForRows(list, 2);
        // Newest first: letter.doc has the later records.
        assertEquals("letter.doc", name(list, 0));
        assertEquals("budget.xls", name(list, 1));

        // a long press takes the record off the recent list, on the server too
        list.getOnItemLongClickListener().onItemLongClick(list, null, list.getHeaderViewsCount(), 0);
        // The long press used the header count as its position, which is the first data row,
        // letter.doc, so budget.xls is what remains.
        waitForRows(list, 1);
        assertEquals("budget.xls", name(list, 0));
    }

    /**
     * A tap on a shown row opens the record's document in its own editor, as the document manager does; a
     * document from another device opens as the roaming service's copy.
     */
    @Test
    public void aRowTapOpensTheDocumentInItsEditor() throws Exception {
        QingServiceCore core = signIn();
        File doc = tmp.newFile("letter.doc");
        // The local document's record goes in first; far.xls follows 5 ms later, so it is the
        // newest and shows at row 0.
        core.insertRecord(upload(core, doc), doc.getPath(), "open", null, null);
        File far = tmp.newFile("far.xls");
        String farId = upload(core, far);
        Thread.sleep(5);
        // This path is not the temporary file, so opening far.xls has to use the path that
        // readCachePath returns for its id.
        core.insertRecord(farId, "/sdcard/far.xls", "open", null, null);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PadRoamingFilesFragment fragment = new PadRoamingFilesFragment();
        host.getFragmentManager().beginTransaction().add(android.R.id.content, fragment, fragment.getFragmentTag())
                .commitNow();
        ListView list = find((ViewGroup) fragment.getView());
        waitForRows(list, 2);
        // Row 0, far.xls, expects the spreadsheet editor with the cached path filled in below; row
        // 1, letter.doc, expects the writer with its own path.
        String[][] expected = {{"cn.norvavio.moffice.spreadsheet.Spreadsheet", null}, {"cn.norvavio.moffice.writer.Writer", doc.getPath()}};
        for (int i = 0; i < 2; i++) {
            int pos = list.getHeaderViewsCount() + i;
            // Child indices match adapter positions here because the list is not scrolled; the
            // size check shows the row was laid out.
            View row = list.getChildAt(pos);
            assertTrue(row.getWidth() > 0 && row.getHeight() > 0);
            list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
            android.content.Intent open = null;
            // Up to 300 rounds, idling the main looper each time, until the fragment's started
            // intent appears.
            for (int t = 0; t < 300 && open == null; t++) {
                shadowOf(Looper.getMainLooper()).idle();
                open = shadowOf(host).getNextStartedActivity();
                Thread.sleep(open == null ? 20 : 0);
            }
            // The intent is resolved through the package manager to find the activity class that
            // handles it.
            assertEquals(expected[i][0], host.getPackageManager().resolveActivity(open, 0).activityInfo.name);
            // The path extra differs by editor: the spreadsheet takes a namespaced action value,
            // the writer takes FILEPATH.
            assertEquals(expected[i][1] != null ? expected[i][1] : core.readCachePath(farId), open.getStringExtra(
                    i == 0 ? "cn.norvavio.moffice.spreadsheet.ActionValue" : "FILEPATH"));
        }
    }

    /**
     * Only direct children are searched; a ListView nested deeper is not found and the
     * AssertionError is thrown.
     */
    private static ListView find(ViewGroup g) {
        for (int i = 0; i < g.getChildCount(); i++) {
            if (g.getChildAt(i) instanceof ListView) {
                return (ListView) g.getChildAt(i);
            }
        }
        throw new AssertionError("no list");
    }
}
