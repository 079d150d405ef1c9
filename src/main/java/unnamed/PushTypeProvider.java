/*
 * Keeps the pre-download push state in the app's shared preferences. Item lists are stored as JSON
 * under "push_items_" plus a server type, versions under "push_version_" plus the server type for
 * the region flag, and there is one "push_last_sync" time. Every write uses commit, which blocks
 * until the value is on disk.
 */
package unnamed;

import android.content.SharedPreferences;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.main.push.common.PushBean;
import cn.norvavio.util.JSONUtil;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/** The pre-download push type: its items, versions and last sync time kept in the app's settings. */
public final class PushTypeProvider extends PushDownloadManager {
    private static SharedPreferences prefs() {
        return OfficeApp.getInstance().getPrefs();
    }

    @Override
    public String getType() {
        return "pre_download";
    }

    @Override
    public ArrayList<PushBean> getStoredItems(String server) {
        // Returns null when nothing has been saved for this server, which callers must handle.
        String json = prefs().getString("push_items_" + server, null);
        if (json == null) {
            return null;
        }
        return JSONUtil.getGson().fromJson(json, new TypeToken<ArrayList<PushBean>>() {
        }.getType());
    }

    @Override
    public int getVersion(boolean chinaServer) {
        // Returns 0 when no version has been saved, so any fetched version above 0 counts as
        // newer.
        return prefs().getInt("push_version_" + AdLinkOpener2.getServerType(chinaServer), 0);
    }

    @Override
    public void saveVersion(int version, boolean chinaServer) {
        prefs().edit().putInt("push_version_" + AdLinkOpener2.getServerType(chinaServer), version).commit();
    }

    @Override
    public long getLastSyncTime() {
        // Returns 0 when no sync has happened yet, so the first day-long interval check always
        // passes.
        return prefs().getLong("push_last_sync", 0);
    }

    @Override
    public void setLastSyncTime(long time) {
        prefs().edit().putLong("push_last_sync", time).commit();
    }

    @Override
    public void saveItems(ArrayList<PushBean> items, String serverType) {
        prefs().edit().putString("push_items_" + serverType, JSONUtil.toJSONString(items)).commit();
    }
}
