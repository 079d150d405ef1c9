package cn.norvavio.moffice;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.AsyncTask;

import org.json.JSONObject;

import cn.norvavio.moffice.provider.MofficeProvider;

import unnamed.NetworkUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;



/**
 * The document manager's update check against the update server (setting server_update):
 * GET check?version=V&channel=C answers {"version": "...", "url": "..."}; a newer version is
 * downloaded to the app folder and installed through the system installer.
 */
public class UpdateManager {
    /** Results of checkUpdate. */
    public static final int NET_ERROR = -1, NO_UPDATE = 0, FOUND = 1, DOWNLOADED = 2;

    private final Activity activity;
    private String newVersion;
    private String downloadUrl;
    private java.util.ArrayList<String> updateInfo;

    public UpdateManager(Activity activity) {
        this.activity = activity;
    }

    /** True when checks are on and the last one is more than a day old. */
    public boolean isCheckEnabled() {
        OfficeApp app = OfficeApp.getInstance();
        return app.isUpdateCheckEnabled()
                && System.currentTimeMillis() - app.settings.getLastUpdateCheckTime() > 86400000L;
    }

    /** What the new version brings (one line an item), or null when the server says nothing. */
    public java.util.ArrayList<String> getUpdateInfo() {
        return updateInfo;
    }

    public String getNewVersion() {
        return newVersion;
    }

    File apkFile() {
        return new File(OfficeApp.getInstance().appDir, "update-" + newVersion + ".apk");
    }

    /** Asks the server; NET_ERROR, NO_UPDATE, FOUND, or DOWNLOADED when the new version is already here. */
    public int checkUpdate(boolean manual) {
        OfficeApp app = OfficeApp.getInstance();
        try {
            String url = app.getServerUrl("update") + "check?version=" + URLEncoder.encode(app.getVersionCode(), "UTF-8")
                    + "&channel=" + URLEncoder.encode(app.getChannel(), "UTF-8");
            JSONObject o = new JSONObject(new String(get(url), "UTF-8"));
            app.settings.setLastUpdateCheckTime(System.currentTimeMillis());
            String v = o.optString("version", "");
            if (v.length() == 0 || compare(v, app.getVersionCode()) <= 0) {
                return NO_UPDATE;
            }
            newVersion = v;
            downloadUrl = o.optString("url", null);
            org.json.JSONArray notes = o.optJSONArray("notes");
            updateInfo = null;
            if (notes != null) {
                updateInfo = new java.util.ArrayList<String>();
                for (int k = 0; k < notes.length(); k++) updateInfo.add(notes.optString(k));
            }
            return apkFile().exists() ? DOWNLOADED : FOUND;
        } catch (Exception e) {
            return NET_ERROR;
        }
    }

    /** Compares dotted versions number by number: "1.10" is newer than "1.9". */
    public static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int k = 0; k < Math.max(x.length, y.length); k++) {
            int p = k < x.length ? parse(x[k]) : 0, q = k < y.length ? parse(y[k]) : 0;
            if (p != q) return p < q ? -1 : 1;
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static byte[] get(String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setConnectTimeout(5000);
        c.setReadTimeout(10000);
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        } finally {
            c.disconnect();
        }
    }

    /** Downloads the new version in the background; the next check then reports DOWNLOADED. */
    public void startUpdate() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }).start();
    }

    boolean download() {
        if (downloadUrl == null || newVersion == null) return false;
        File part = new File(apkFile().getPath() + ".part");
        try (FileOutputStream out = new FileOutputStream(part)) {
            out.write(get(downloadUrl));
        } catch (IOException e) {
            part.delete();
            return false;
        }
        return part.renameTo(apkFile());
    }

    /** Hands the downloaded package to the system installer. */
    public void setup() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(MofficeProvider.getFileUri(apkFile()), "application/vnd.android.package-archive");
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(i);
        } catch (ActivityNotFoundException e) {
            // no installer on this device
        }
    }

    /** A background update failed: drop what was downloaded. */
    public void onAutoUpdateFailed() {
        if (newVersion != null) {
            apkFile().delete();
            new File(apkFile().getPath() + ".part").delete();
        }
    }

    /** The background check: on Wi-Fi a newer version is downloaded at once. */
    public class CheckTask extends AsyncTask<Object, Object, Integer> {
        @Override
        protected Integer doInBackground(Object... params) {
            int r = checkUpdate(false);
            if (r == FOUND && NetworkUtils.isWifiConnected(activity) && download()) {
                r = DOWNLOADED;
            }
            return r;
        }
    }
}
