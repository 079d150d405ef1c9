/*
 * Checks the pad starred-files fragment against a roaming server on loopback. setUp starts the
 * server, signs in through the service core and uploads two files, giving one only an open record
 * and the other a star record, so just the starred one should be listed. The test hosts the
 * fragment, waits for one row, reads its name and origin path, unstars it with a long press, then
 * calls onResume and checks that the list is still empty.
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
public class RoamingStarFragmentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private QingServer server;
    private ServiceController<WPSQingService> service;
    private QingServiceCore core;

    @Before
    public void setUp() throws Exception {
        server = new QingServer();
        server.addUser("ann", "secret");
        // commit writes the address and account flag synchronously, before the service is created.
        OfficeApp.getInstance().getPrefs().edit().putString("server_qing", server.start())
                .putBoolean("cloud_account", true).commit();
        service = Robolectric.buildService(WPSQingService.class).create();
        core = service.get().getCore();
        assertTrue(core.login("ann", "secret"));
        // upload uses core, so the login above has to come first.
        String starred = upload("plan.docx");
        String other = upload("notes.txt");
        // notes.txt gets only an open record, so it must not appear in the starred list.
        core.insertRecord(other, "/sdcard/notes.txt", "open", null, null);
        core.insertRecord(starred, "/sdcard/plan.docx", "star", null, null);
    }

    @After
    public void tearDown() {
        service.destroy();
        server.stop();
    }

    /**
     * Writes the file's own name as its content, so plan.docx holds 9 bytes and no upload is
     * empty.
     */
    private String upload(String name) throws Exception {
        File doc = tmp.newFile(name);
        Files.write(doc.toPath(), name.getBytes(StandardCharsets.UTF_8));
        final String[] id = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        core.uploadFile(null, doc.getPath(), null, name, new QingCallback.Stub() {
            @Override
            public void onSuccess(String result) {
                // Malformed JSON becomes an AssertionError, which skips countDown, so the await
                // below times out and fails.
                try {
                    id[0] = new JSONObject(result).getString("id");
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
                done.countDown();
            }

            @Override
            public void onError(int code, String message) {
                // An error releases the latch with id[0] still null, so upload returns null.
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return id[0];
    }

    /**
     * Only the root's direct children are searched; the cast fails if the root is not a ViewGroup.
     */
    private static ListView list(View root) {
        ViewGroup g = (ViewGroup) root;
        for (int i = 0; i < g.getChildCount(); i++) {
            if (g.getChildAt(i) instanceof ListView) {
                return (ListView) g.getChildAt(i);
            }
        }
        throw new AssertionError("no list");
    }

    private static void waitForCount(ListView list, int count) throws InterruptedException {
        // Compares the raw adapter count, with no header views subtracted; up to 500 rounds of 20
        // ms, idling the main looper each time.
        for (int i = 0; i < 500 && list.getAdapter().getCount() != count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(count, list.getAdapter().getCount());
    }

    @Test
    public void listsTheStarredItemsAndUnstarsOnLongPress() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PadRoamingStarFragment fragment = new PadRoamingStarFragment();
        host.getFragmentManager().beginTransaction().add(android.R.id.content, fragment, fragment.getFragmentTag())
                .commitNow();

        ListView list = list(fragment.getView());
        waitForCount(list, 1);
        // A fresh view for position 0 gives the shown name and the come-from line, which holds the
        // record's path.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("plan.docx", ((TextView) row.findViewById(R.id.history_record_item_name)).getText().toString());
        assertEquals("/sdcard/plan.docx", ((TextView) row.findViewById(R.id.history_record_item_come_from)).getText().toString());

        // Position 0 is passed directly, as no header offset is applied in this list.
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        waitForCount(list, 0);
        // After onResume and a 300 ms sleep the count must still be 0, so the unstar has to hold
        // beyond the adapter's own removal.
        fragment.onResume();
        Thread.sleep(300);
        waitForCount(list, 0);
    }
}
