/*
 * Drives the app's broadcast receivers with the intents the system or the app would send: a boot
 * followed by a media scan clears app files when the clear_on_boot preference is set, tracking
 * broadcasts add hits to the Tracker, and push broadcasts register the client, report its id to a
 * local stats server and pass messages on to the MessageBus. The send helper delivers through the
 * normal broadcast path and then drains the main looper, so receivers have run before any
 * assertion; the scanner broadcast is handed straight to the matched receivers instead.
 */
package cn.norvavio.moffice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.norvavio.stubs.push.PushStatsServer;
import unnamed.MessageBus;
import unnamed.PushManager;
import unnamed.PushSettings;
import unnamed.Tracker;

/** The boot, analytics and push receivers, reached by the broadcasts the manifest names. */
@RunWith(RobolectricTestRunner.class)
public class ShellReceiversTest {
    private final OfficeApp app = OfficeApp.getInstance();

    private void send(Intent i) {
        app.sendBroadcast(i);
        // Robolectric queues broadcast delivery on the main looper, so idling it runs the
        // receivers before send returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The system sends MEDIA_SCANNER_FINISHED with the scanned volume's file: Uri; Robolectric lists
     * the receivers the manifest matches for it but does not deliver file: Uris, so they get it here.
     */
    private void sendScannerFinished() {
        Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_FINISHED, Uri.fromFile(app.getFilesDir()));
        // Calling onReceive directly runs each receiver synchronously on this thread, so no looper
        // idling is needed afterwards.
        for (android.content.BroadcastReceiver r : shadowOf(app).getReceiversForIntent(i)) r.onReceive(app, i);
    }

    @Test
    public void bootThenMediaScanClearsTheAppOnceWhenSet() throws Exception {
        app.getPrefs().edit().putBoolean("clear_on_boot", true).commit();
        File doc = new File(app.getFilesDir(), "kept.doc");
        doc.createNewFile();
        // The scan alone, with no boot before it, must leave the file in place.
        sendScannerFinished();
        assertTrue("a media scan without a boot before it clears nothing", doc.exists());
        // Order matters: the boot has to be seen first, and only the scan that follows it does the
        // clearing.
        send(new Intent(Intent.ACTION_BOOT_COMPLETED));
        sendScannerFinished();
        assertFalse(doc.exists());
        assertFalse("the settings went too", app.isClearOnBootEnabled());
    }

    @Test
    public void bootClearsNothingWhenTheSettingIsOff() throws Exception {
        // No clear_on_boot value is written here, so the test relies on the setting reading as off
        // by default.
        File doc = new File(app.getFilesDir(), "kept.doc");
        doc.createNewFile();
        send(new Intent(Intent.ACTION_BOOT_COMPLETED));
        sendScannerFinished();
        assertTrue(doc.exists());
    }

    @Test
    public void trackingBroadcastsReachTheTracker() {
        List<HashMap<String, String>> hits = Tracker.getInstance().hits;
        // Hits are found by offset from this starting size, so hits recorded earlier do not affect
        // the checks.
        int before = hits.size();
        send(new Intent("cn.norvavio.moffice.trackevent.v3").putExtra("category", "home").putExtra("action", "open"));
        HashMap<String, String> event = hits.get(before);
        assertEquals("event", event.get("&t"));
        assertEquals("open", event.get("action"));

        // The key and value arrays are paired by index, so k2 is expected to carry v2, and the hit
        // type joins event with the given id.
        send(new Intent("cn.norvavio.moffice.track_new_ga.v3").putExtra("KEY_GAID", "UA-1")
                .putExtra("KEY_VALUE_KEYS", new String[] {"k1", "k2"}).putExtra("KEY_VALUE_VALUES", new String[] {"v1", "v2"}));
        assertEquals("v2", hits.get(before + 1).get("k2"));
        assertEquals("event:UA-1", hits.get(before + 1).get("&t"));

        // keys and values of unequal length add no parameters
        send(new Intent("cn.norvavio.moffice.track_new_ga.v3").putExtra("KEY_GAID", "UA-1")
                .putExtra("KEY_VALUE_KEYS", new String[] {"k1", "k2"}).putExtra("KEY_VALUE_VALUES", new String[] {"v1"}));
        // A hit of size 1 holds only its type entry, so neither k1 nor k2 was added.
        assertEquals(1, hits.get(before + 2).size());
        // an unknown action is ignored
        send(new Intent("cn.norvavio.moffice.trackevent.v3").setAction("cn.norvavio.moffice.trackother.v3"));
        // Three hits since the start: one for each handled broadcast and none for the unknown
        // action.
        assertEquals(before + 3, hits.size());
    }

    @Test
    public void pushRegistersReportsAndDeliversMessages() throws Exception {
        PushStatsServer server = new PushStatsServer();
        // start returns the stub server's base URL, which the app reads from the server_push
        // preference.
        String url = server.start();
        try {
            String pkg = app.getPackageName();
            // The push app id and key preferences are keyed by the package name, so they are the
            // ones found for this app.
            app.getPrefs().edit().putString("server_push", url).putString("mipush_app_id." + pkg, "2882303761")
                    .putString("mipush_app_key." + pkg, "5601234").commit();
            // a topic asked for before the registration is confirmed waits for it
            PushManager.getPushClient().subscribe(app, "news", null);
            // The subscribe call does not add the topic at once; it waits for the registration.
            assertFalse(MiPushClient.getAllTopic(app).contains("news"));
            // Draining the main looper lets the registration complete, after which the waiting
            // topic is subscribed.
            shadowOf(Looper.getMainLooper()).idle();

            String regId = MiPushClient.getRegId(app);
            assertTrue(regId != null && !regId.isEmpty());
            assertTrue(MiPushClient.getAllTopic(app).contains("news"));
            // The report reaches the server off the test thread, so this polls up to 100 times at
            // 50 ms, about 5 seconds, before checking.
            for (int i = 0; i < 100 && server.reports.isEmpty(); i++) Thread.sleep(50);
            assertTrue(server.reports.get(0).contains("regid=" + regId));
            // needsReport clears once the server has accepted the report; the same 5-second bound
            // applies.
            for (int i = 0; i < 100 && PushSettings.getInstance().needsReport(); i++) Thread.sleep(50);
            assertFalse("an accepted report is not sent again", PushSettings.getInstance().needsReport());

            final List<Message> got = new ArrayList<>();
            MessageBus.getInstance().register(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Message.obtain(msg) keeps a copy because the looper recycles the original
                    // once handleMessage returns.
                    got.add(Message.obtain(msg));
                }
            });
            MiPushMessage m = new MiPushMessage();
            m.setContent("meeting 42");
            send(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).putExtra(PushMessageReceiver.KEY_MESSAGE, m));
            // A received message with content meeting 42 is forwarded with what set to
            // MEETING_START and the MiPushMessage itself as obj.
            assertEquals(MiPushMessageReceiver.MEETING_START, got.get(0).what);
            assertEquals("meeting 42", ((MiPushMessage) got.get(0).obj).getContent());

            // An arrived message marks the push settings pending and counts one
            // public_mipush_arrive statistic.
            send(new Intent(PushMessageReceiver.ACTION_MESSAGE_ARRIVED).putExtra(PushMessageReceiver.KEY_MESSAGE, m));
            assertTrue(PushSettings.getInstance().isPending());
            assertEquals(1, app.getStatistics().getCount("public_mipush_arrive"));
        } finally {
            // The server is stopped in finally so a failed assertion does not leave it running.
            server.stop();
        }
    }
}
