package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/** Remembers, per file path, the flags of the last action on it (for example a save-as target). */
public class FileRecordManager {
    private final SharedPreferences prefs;

    public FileRecordManager(Context context) {
        prefs = context.getSharedPreferences("file_records", Context.MODE_PRIVATE);
    }

    public void addRecord(String path, int flags) {
        prefs.edit().putInt(path, flags).apply();
    }

    public int getRecord(String path) {
        return prefs.getInt(path, 0);
    }
}
