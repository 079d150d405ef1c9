/*
 * Keeps the info badge's item list, filled from a JSON array of title and url objects. The array
 * is read either from a cache file in the app's files folder or fetched on a background thread.
 * parse replaces the whole list under the object's lock, which getCount and getTopItem also take.
 * A successful fetch rewrites the cache and records the fetch time. onDone then runs on the main
 * thread unless stop was called meanwhile.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.UpdateManager;

/**
 * The news items of the info badge: fetched from the info server (setting server_info, GET info:
 * [{"title": ..., "url": ...}]), cached in the files folder; onDone runs on the main thread.
 */
public final class InfoFetcher {
    private final Context context;
    private final Runnable onDone;
    private final ArrayList<InfoItem> items = new ArrayList<InfoItem>();
    /**
     * Written on the caller's thread and read on the fetch thread, so it is volatile.
     */
    private volatile boolean stopped;

    public InfoFetcher(Context context, Runnable onDone) {
        this.context = context;
        this.onDone = onDone;
    }

    private File cache() {
        return new File(context.getFilesDir(), "info.json");
    }

    private synchronized void parse(String json) throws Exception {
        items.clear();
        JSONArray a = new JSONArray(json);
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            items.add(new InfoItem(o.optString("title"), o.optString("url")));
        }
    }

    public synchronized int getCount() {
        return items.size();
    }

    public synchronized InfoItem getTopItem() {
        return items.isEmpty() ? null : items.get(0);
    }

    /**
     * Runs onDone on the caller's thread even when the cache file is absent or unreadable.
     */
    public void loadCached() {
        try {
            parse(new String(java.nio.file.Files.readAllBytes(cache().toPath()), "UTF-8"));
        } catch (Exception e) {
            // nothing cached
        }
        if (onDone != null) onDone.run();
    }

    public void fetch() {
        stopped = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] b = UpdateManager.get(OfficeApp.getInstance().getServerUrl("info") + "info");
                    parse(new String(b, "UTF-8"));
                    java.nio.file.Files.write(cache().toPath(), b);
                    OfficeApp.getInstance().settings.setInfoFetchTime(System.currentTimeMillis());
                } catch (Exception e) {
                    return;
                }
                // stop only holds back this callback; the download, cache write and fetch time
                // have already happened.
                if (!stopped && onDone != null) new Handler(Looper.getMainLooper()).post(onDone);
            }
        }).start();
    }

    public void stop() {
        stopped = true;
    }
}
