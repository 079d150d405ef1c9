package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Record queries of the roaming tabs, answered by the roaming service's records. The last answer is kept, and a
 * local-only query is answered from it without the network.
 */
public final class RecentRecordLoader {
    private static final RecentRecordLoader INSTANCE = new RecentRecordLoader();
    private volatile ArrayList<RoamingFileData> starred = new ArrayList<>();
    private volatile ArrayList<RoamingFileData> recent;

    public static RecentRecordLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Starred items, newest first, from offset, at most count. An item is starred while its newest "star" or
     * "unstar" record is "star". since and before are not used: stars are few, so all are read.
     */
    public void queryRecords(boolean localOnly, long since, final int offset, final int count, long before,
            final LoadCallback<ArrayList<RoamingFileData>> callback) {
        QingServiceCore core = QingServiceHolder.instance;
        if (localOnly || core == null || !core.isLoggedIn()) {
            callback.onResult(page(starred, offset, count));
            callback.onSuccess();
            return;
        }
        core.syncPage(true, false, 0, 0, 0, 0, new QingCallback.Stub() {
            @Override
            public void onSuccess(String result) {
                try {
                    starred = stars(new JSONArray(result));
                } catch (JSONException e) {
                    callback.onError(-1, e.getMessage());
                    return;
                }
                callback.onResult(page(starred, offset, count));
                callback.onSuccess();
            }

            @Override
            public void onError(int code, String message) {
                callback.onError(code, message);
            }
        });
    }

    /**
     * Recent roaming documents, newest first, older than before (when above 0), at most count: the newest record
     * of each document that is not a star mark, unless that is "remove". The server's list is read whole, so since is not used. The
     * answer is kept on this device (RecentFileStore, key "recent") for local-only queries.
     */
    public void queryRecords(boolean localOnly, long since, final long before, final int count,
            final LoadCallback<ArrayList<RoamingFileData>> callback) {
        QingServiceCore core = QingServiceHolder.instance;
        final RecentFileStore store = RecentFileStore.getInstance(cn.norvavio.moffice.OfficeApp.getInstance());
        if (localOnly || core == null || !core.isLoggedIn()) {
            try {
                String saved = store.read("recent");
                recent = saved == null ? new ArrayList<>() : recents(new JSONArray(saved));
            } catch (JSONException e) {
                recent = new ArrayList<>();
            }
            callback.onResult(older(recent, before, count));
            callback.onSuccess();
            return;
        }
        core.syncPage(true, false, 0, 0, 0, 0, new QingCallback.Stub() {
            @Override
            public void onSuccess(String result) {
                try {
                    recent = recents(new JSONArray(result));
                } catch (JSONException e) {
                    callback.onError(-1, e.getMessage());
                    return;
                }
                store.write("recent", result);
                callback.onResult(older(recent, before, count));
                callback.onSuccess();
            }

            @Override
            public void onError(int code, String message) {
                callback.onError(code, message);
            }
        });
    }

    /** Recent documents this device knows of. */
    int getRecentCount() {
        return recent == null ? 0 : recent.size();
    }

    private static ArrayList<RoamingFileData> recents(JSONArray records) throws JSONException {
        ArrayList<RoamingFileData> list = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (int i = 0; i < records.length(); i++) {
            JSONObject o = records.getJSONObject(i);
            String type = o.optString("type");
            // the newest record of a document decides; "remove" took it off the recent list
            if (!"star".equals(type) && !"unstar".equals(type) && seen.add(o.getString("id"))
                    && !"remove".equals(type)) {
                list.add(data(o, false));
            }
        }
        return list;
    }

    private static ArrayList<RoamingFileData> older(ArrayList<RoamingFileData> all, long before, int count) {
        ArrayList<RoamingFileData> list = new ArrayList<>();
        for (RoamingFileData d : all) {
            if ((before <= 0 || d.modifyDate < before) && list.size() < count) {
                list.add(d);
            }
        }
        return list;
    }

    private static RoamingFileData data(JSONObject o, boolean star) throws JSONException {
        RoamingFileData d = new RoamingFileData();
        d.fileId = o.getString("id");
        d.name = o.isNull("name") ? null : o.getString("name");
        d.path = o.isNull("path") ? null : o.getString("path");
        d.modifyDate = o.getLong("time");
        d.star = star;
        return d;
    }

    private static ArrayList<RoamingFileData> stars(JSONArray records) throws JSONException {
        ArrayList<RoamingFileData> list = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (int i = 0; i < records.length(); i++) {
            JSONObject o = records.getJSONObject(i);
            String type = o.optString("type");
            if (!"star".equals(type) && !"unstar".equals(type) || !seen.add(o.getString("id"))) {
                continue;
            }
            if ("star".equals(type)) {
                list.add(data(o, true));
            }
        }
        return list;
    }

    private static ArrayList<RoamingFileData> page(ArrayList<RoamingFileData> all, int offset, int count) {
        int from = Math.min(Math.max(offset, 0), all.size());
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + count)));
    }
}
