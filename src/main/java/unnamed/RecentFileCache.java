package unnamed;

import android.content.Context;

/** Whether this device keeps a roaming record list under a key. */
public final class RecentFileCache {
    private final RecentFileStore store;

    private RecentFileCache(Context context) {
        store = RecentFileStore.getInstance(context);
    }

    public static RecentFileCache getInstance(Context context) {
        return new RecentFileCache(context);
    }

    public boolean isCached(String key) {
        return store.contains(key);
    }
}
