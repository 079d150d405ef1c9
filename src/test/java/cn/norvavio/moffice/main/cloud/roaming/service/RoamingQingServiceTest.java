/*
 * Exercises the roaming service through its binder interface against a roaming server on loopback.
 * setUp starts the server, commits its address, creates the service and wraps the IBinder returned
 * by onBind with asInterface. Login goes through a broadcast, and its outcome arrives as an event
 * string on a registered callback. Result turns each asynchronous callback into a blocking wait.
 * The tests chain login, upload, listing, download, share link and sync; check that a wrong
 * password leaves the client signed out and refused; and check that a watched file is sent again
 * after it changes and replaces its earlier upload.
 */
package cn.norvavio.moffice.main.cloud.roaming.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.json.JSONArray;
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
import cn.norvavio.moffice.main.cloud.roaming.service.bc.WPSQingServiceBroadcastReceiver;
import cn.norvavio.stubs.qing.QingServer;
import unnamed.QingCallback;
import unnamed.QingRemoteService;

@RunWith(RobolectricTestRunner.class)
public class RoamingQingServiceTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private QingServer server;
    private ServiceController<WPSQingService> controller;
    private QingRemoteService qing;

    /** Waits for one result of a service call. */
    static final class Result extends QingCallback.Stub {
        /**
         * A one-shot latch: each Result serves a single call, and a reused one would return its
         * first value at once.
         */
        final CountDownLatch done = new CountDownLatch(1);
        String value;
        /**
         * Stays 0 unless onError runs.
         */
        int error;

        @Override
        public void onSuccess(String result) {
            value = result;
            done.countDown();
        }

        @Override
        public void onError(int code, String message) {
            error = code;
            done.countDown();
        }

        String await() throws InterruptedException {
            // Capped at ten seconds; returns value, which stays null when onError fired instead.
            assertTrue("no answer", done.await(10, TimeUnit.SECONDS));
            return value;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new QingServer();
        server.addUser("ann", "secret");
        // Committed before create so the address is stored when the service starts.
        OfficeApp.getInstance().getPrefs().edit().putString("server_qing", server.start()).commit();
        controller = Robolectric.buildService(WPSQingService.class).create();
        // asInterface wraps the binder in the AIDL interface; within one process it may hand back
        // the local object.
        qing = QingRemoteService.QingRemoteStub.asInterface(
                controller.get().onBind(new Intent(OfficeApp.getInstance(), WPSQingService.class)));
    }

    @After
    public void tearDown() {
        controller.destroy();
        server.stop();
    }

    /**
     * The callback is registered before the broadcast is sent so the event cannot be missed, and
     * unregistered after so later events don't reach this Result.
     */
    private String login(String password) throws Exception {
        Result heard = new Result();
        qing.registerCallback(heard);
        OfficeApp.getInstance().sendBroadcast(new Intent(WPSQingServiceBroadcastReceiver.ACTION_LOGIN)
                .putExtra("user", "ann").putExtra("password", password));
        // Broadcasts are delivered on the main looper, so idling it runs the receiver.
        shadowOf(Looper.getMainLooper()).idle();
        // The event is the callback's success value, such as login or login_failed.
        String event = heard.await();
        qing.unregisterCallback(heard);
        return event;
    }

    @Test
    public void loginUploadListDownload() throws Exception {
        assertEquals("login", login("secret"));
        assertTrue(qing.isLoggedIn());
        assertEquals("ann", qing.getUserId());

        File doc = tmp.newFile("report.txt");
        Files.write(doc.toPath(), "roaming text".getBytes(StandardCharsets.UTF_8));
        Result up = new Result();
        qing.uploadFile(null, doc.getPath(), null, "report.txt", up);
        // The upload result is JSON text holding the new file's id.
        String id = new JSONObject(up.await()).getString("id");

        Result list = new Result();
        qing.loadFolder("/", true, false, list);
        JSONArray files = new JSONArray(list.await());
        assertEquals(1, files.length());
        assertEquals("report.txt", files.getJSONObject(0).getString("name"));
        // "roaming text" is 12 UTF-8 bytes, so this size shows the server stored the whole body.
        assertEquals(12, files.getJSONObject(0).getLong("size"));

        Result down = new Result();
        // The copy folder does not exist beforehand, so the download has to create it for the
        // reads below to succeed.
        File out = new File(tmp.getRoot(), "copy/report.txt");
        qing.downloadFile(id, "report.txt", out.getPath(), false, down);
        assertEquals(out.getPath(), down.await());
        assertArrayEquals(Files.readAllBytes(doc.toPath()), Files.readAllBytes(out.toPath()));
        // After the download the service reports that file's path as its current path.
        assertEquals(out.getPath(), qing.getCurrentPath());

        // Only the link's ending is checked: s/ followed by the id.
        assertTrue(qing.getShareLink(id, null, null, null, null).endsWith("s/" + id));
        Result sync = new Result();
        qing.syncAll(false, sync);
        // The sync result is a JSON array whose first entry is the uploaded file.
        assertEquals(id, new JSONArray(sync.await()).getJSONObject(0).getString("id"));
        assertTrue(qing.getLastSyncTime() > 0);
    }

    @Test
    public void wrongPasswordStaysSignedOutAndServerRefuses() throws Exception {
        assertEquals("login_failed", login("wrong"));
        assertFalse(qing.isLoggedIn());
        // The roaming status stays 0 after the failed login.
        assertEquals(0, qing.getRoamingStatus());
        Result list = new Result();
        qing.loadFolder("/", true, false, list);
        list.await();
        // await returns null here; the server's 401 reaches onError and is kept as the code.
        assertEquals(401, list.error);
    }

    @Test
    public void watchedFileIsSentOnChangeAndOverwritesItsUpload() throws Exception {
        login("secret");
        File doc = tmp.newFile("plan.txt");
        Files.write(doc.toPath(), "v1".getBytes(StandardCharsets.UTF_8));
        Result first = new Result();
        // observePath attaches the callback for this path; the connectivity broadcast below is
        // what makes the upload happen.
        qing.observePath(doc.getPath(), first);
        doc.setLastModified(doc.lastModified() - 5000);
        // Idling the main looper delivers the connectivity broadcast.
        OfficeApp.getInstance().sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        String id = new JSONObject(first.await()).getString("id");

        Result second = new Result();
        qing.observePath(doc.getPath(), second);
        // The new content is 10 bytes and the modification time moves 5000 ms ahead, so the file
        // counts as changed.
        Files.write(doc.toPath(), "v2, longer".getBytes(StandardCharsets.UTF_8));
        doc.setLastModified(doc.lastModified() + 5000);
        OfficeApp.getInstance().sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        second.await();

        Result list = new Result();
        qing.loadFolder("/", true, false, list);
        JSONArray files = new JSONArray(list.await());
        assertEquals(1, files.length());
        // One entry of 10 bytes shows the second send replaced the first upload instead of adding
        // a file.
        assertEquals(10, files.getJSONObject(0).getLong("size"));
    }
}
