/*
 * Starts PushSyncManager against a stub push server and waits for its TaskScheduler work to
 * finish. It then checks the pre-download query, the files saved under push/pre_download, and the
 * items and version kept by PushTypeProvider. A second start within a day must not query again,
 * and an offer without an id must not stop later offers from being fetched.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.main.push.common.PushBean;
import cn.norvavio.stubs.push.PushStatsServer;

/** Push pieces: PushSyncManager.start() syncs the push server's pre-downloads once a day. */
@RunWith(RobolectricTestRunner.class)
public class ShellAdsPushPreDownloadTest {
    private final OfficeApp app = OfficeApp.getInstance();
    /**
     * Created by startWithOffers in each test and stopped after it.
     */
    private PushStatsServer server;

    @After
    public void stop() {
        if (server != null) server.stop();
    }

    /** Waits until every task submitted before now has run. */
    private static void drainScheduler() throws InterruptedException {
        for (int round = 0; round < 3; round++) {
            // Each round queues a marker task that always runs and waits up to 10 s for it; a
            // timeout fails the test.
            final CountDownLatch done = new CountDownLatch(1);
            TaskScheduler.getInstance().submit(new TaskScheduler.ScheduledTask() {
                @Override public boolean shouldRun() { return true; }
                @Override public void run() { done.countDown(); }
            });
            assertTrue(done.await(10, TimeUnit.SECONDS));
        }
    }

    /** Starts the push server offering file a1 with the given pre-download list (BASE stands for its address) and syncs. */
    private void startWithOffers(String offers) throws Exception {
        server = new PushStatsServer();
        String base = server.start();
        server.files.put("a1", new byte[] {1, 2, 3});
        server.preDownloads = offers.replace("BASE", base);
        // Both push server addresses point at the stub and push is enabled. Removing
        // push_last_sync makes this start count as a first sync.
        app.getPrefs().edit().putString("server_push_cn", base + "push").putString("server_push_en", base + "push")
                .putBoolean("push_enabled", true).remove("push_last_sync").commit();

        PushSyncManager.getInstance(app).start();
        drainScheduler();
    }

    @Test
    public void startFetchesTheOfferedFilesAndKeepsTheItemsThenWaitsADay() throws Exception {
        startWithOffers("[{\"id\":\"a1\",\"version\":3,\"url\":\"BASEpush/file/a1\"},"
                + "{\"id\":\"a2\",\"version\":5,\"url\":\"BASEpush/file/missing\"}]");

        assertEquals(1, server.preDownloadQueries.size());
        // The query is recorded without a leading "?", so one is added to let Uri parse its
        // parameters. v is 0 on this first sync, and check must be 32 characters long.
        Uri q = Uri.parse("?" + server.preDownloadQueries.get(0));
        assertEquals("pre_download", q.getQueryParameter("type"));
        assertEquals("0", q.getQueryParameter("v"));
        assertEquals(32, q.getQueryParameter("check").length());
        File got = new File(app.getFilesDir(), "push/pre_download/a1");
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(got.toPath()));
        // a2's URL names a file the stub server lacks, so nothing is saved as a2.
        assertTrue("a file the server lacks is not kept", !new File(got.getParentFile(), "a2").exists());

        PushTypeProvider type = new PushTypeProvider();
        // The offers carry versions 3 and 5, and 5 is kept. Both items are stored under the "en"
        // type even though a2's file failed.
        assertEquals(5, type.getVersion(false));
        ArrayList<PushBean> kept = type.getStoredItems("en");
        assertEquals(2, kept.size());
        assertEquals("en", kept.get(0).serverType);

        // push_last_sync is now set, so this start sends no second query.
        PushSyncManager.getInstance(app).start();
        drainScheduler();
        assertEquals("within a day of the last sync nothing is asked", 1, server.preDownloadQueries.size());
    }

    /** An offered file without an id is passed over; the files after it are fetched still (none was). */
    @Test
    public void aFileWithoutAnIdDoesNotStopTheOthers() throws Exception {
        // The first offer has no id but the same URL. The second offer, with id a1, must still be
        // saved.
        startWithOffers("[{\"version\":2,\"url\":\"BASEpush/file/a1\"},"
                + "{\"id\":\"a1\",\"version\":3,\"url\":\"BASEpush/file/a1\"}]");

        File got = new File(app.getFilesDir(), "push/pre_download/a1");
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(got.toPath()));
    }
}
