package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import cn.norvavio.moffice.OfficeApp;

/**
 * Push state kept in the settings: whether the registration still has to be reported to the push
 * statistics server (setting server_push), and whether a notification is waiting.
 */
public final class PushSettings {
    private static final PushSettings instance = new PushSettings();

    public static PushSettings getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return OfficeApp.getInstance().getPrefs();
    }

    /** True until a registration report has been accepted for the current id. */
    public boolean needsReport() {
        String id = MiPushClient.getRegId(OfficeApp.getInstance());
        return id != null && !id.equals(prefs().getString("push_reported_id", null));
    }

    /** Posts the registration id, package and channel to the push statistics server, off the main thread. */
    public void reportRegister(final Context context) {
        final String id = MiPushClient.getRegId(context);
        final String url = OfficeApp.getInstance().getServerUrl("push") + "push/register";
        final String body = "regid=" + enc(id) + "&pkg=" + enc(context.getPackageName())
                + "&channel=" + enc(OfficeApp.getInstance().getChannel());
        AsyncRunner.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                    c.setConnectTimeout(5000);
                    c.setReadTimeout(5000);
                    c.setDoOutput(true);
                    c.setRequestMethod("POST");
                    try (OutputStream o = c.getOutputStream()) {
                        o.write(body.getBytes("UTF-8"));
                    }
                    if (c.getResponseCode() == 200) {
                        prefs().edit().putString("push_reported_id", id).commit();
                    }
                    c.disconnect();
                } catch (Exception e) {
                    Log.w("PushSettings", "register report not sent: " + e);
                }
            }
        });
    }

    public boolean isPending() {
        return prefs().getBoolean("push_pending", false);
    }

    public void setPending(boolean pending) {
        prefs().edit().putBoolean("push_pending", pending).apply();
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
