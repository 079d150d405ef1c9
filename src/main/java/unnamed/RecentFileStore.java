/*
 * Keeps roaming record lists as strings in a private preferences file, one entry per key, behind a
 * shared instance. The instance is remade when the application context changes. Each change ends
 * in update, which shows the bound container only while the file holds no entry at all.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Roaming record lists kept on this device, by key. A bound container (the recent tab's promotion area) is
 * shown only while nothing is kept.
 */
public final class RecentFileStore {
    private static RecentFileStore instance;
    private final Context app;
    private final SharedPreferences prefs;
    private LinearLayout container;

    private RecentFileStore(Context context) {
        app = context.getApplicationContext();
        prefs = app.getSharedPreferences("roaming_records", Context.MODE_PRIVATE);
    }

    public static synchronized RecentFileStore getInstance(Context context) {
        // The contexts are compared by identity, so a different application context gets a new
        // store.
        if (instance == null || instance.app != context.getApplicationContext()) {
            instance = new RecentFileStore(context);
        }
        return instance;
    }

    public void bind(LinearLayout container) {
        this.container = container;
        update();
    }

    public void clearRecords(String key) {
        // commit writes synchronously, so update already sees the removal.
        prefs.edit().remove(key).commit();
        update();
    }

    String read(String key) {
        return prefs.getString(key, null);
    }

    void write(String key, String records) {
        prefs.edit().putString(key, records).commit();
        // update changes a view's visibility, so it is run through runOnMain.
        RecordTabBase.runOnMain(this::update);
    }

    boolean contains(String key) {
        return prefs.contains(key);
    }

    private void update() {
        if (container != null) {
            // Counts every entry in the file, not only the one key just changed.
            container.setVisibility(prefs.getAll().isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
