/*
 * Caches shop announcements per page set and unpacks template zips. readInfo returns the
 * announcement saved in the preferences under template_cache_<name> and starts a background
 * refresh, so a newly fetched one is seen only by a later call; download unpacks a zip into
 * versionDir, then records its version as remoteVersion in the entry kept in baseDir.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import cn.norvavio.moffice.OfficeApp;

/**
 * The template shop's pages come as a zip of a version from the shop server (setting server_shop). readInfo gives
 * what the server last announced for a page set (GET NAME/info: {"version", "expire", "url"}) and asks again in the
 * background; download unpacks a version into its folder and records it as the newest one downloaded.
 */
public final class TemplateCacheManager {
    private TemplateCacheManager() {
    }

    public static final class TemplateCacheInfo {
        public int version;
        public long expireTime;
        public String downloadUrl;
    }

    public static TemplateCacheEntry readEntry(String baseDir) {
        return ObjectStore.readObject(baseDir, TemplateCacheEntry.class);
    }

    public static TemplateCacheInfo readInfo(final String name) {
        final String key = "template_cache_" + name;
        final String url = OfficeApp.getInstance().getServerUrl("shop") + name + "/info";
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String text = NetworkUtil.request(url, null);
                    // Parsing only checks that the reply is JSON; a bad reply or a network error
                    // leaves the saved text as it was.
                    new JSONObject(text);
                    OfficeApp.getInstance().getPrefs().edit().putString(key, text).apply();
                } catch (IOException | JSONException e) {
                    // keep what was announced before
                }
            }
        });
        // Read right after the refresh starts, so this may still be the previous announcement;
        // null until one was stored.
        String saved = OfficeApp.getInstance().getPrefs().getString(key, null);
        if (saved == null) return null;
        try {
            JSONObject o = new JSONObject(saved);
            TemplateCacheInfo info = new TemplateCacheInfo();
            // version is required: saved text without it gives null; a missing expire gives 0 and
            // a missing url gives null.
            info.version = o.getInt("version");
            info.expireTime = o.optLong("expire");
            info.downloadUrl = o.optString("url", null);
            return info;
        } catch (JSONException e) {
            return null;
        }
    }

    public static void download(final int version, final String url, final String baseDir, final String versionDir) {
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                File dir = new File(versionDir);
                try (InputStream raw = new URL(url).openStream(); ZipInputStream zip = new ZipInputStream(raw)) {
                    for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                        File out = new File(dir, e.getName());
                        // Entries whose canonical path leaves versionDir, such as one named ../x,
                        // are skipped.
                        if (!out.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) continue;
                        if (e.isDirectory()) {
                            out.mkdirs();
                            continue;
                        }
                        out.getParentFile().mkdirs();
                        try (OutputStream o = new FileOutputStream(out)) {
                            byte[] buf = new byte[8192];
                            // zip.read returns -1 at the end of the current entry, ending this
                            // copy; getNextEntry then moves on.
                            for (int n; (n = zip.read(buf)) > 0; ) o.write(buf, 0, n);
                        }
                    }
                } catch (IOException e) {
                    // An IO failure ends the task before the entry is written, so remoteVersion
                    // keeps its old value while files already unpacked stay.
                    return;
                }
                // An existing entry keeps its localVersion; only remoteVersion is replaced.
                TemplateCacheEntry entry = readEntry(baseDir);
                if (entry == null) entry = new TemplateCacheEntry();
                entry.remoteVersion = version;
                ObjectStore.writeObject(entry, baseDir);
            }
        });
    }
}
