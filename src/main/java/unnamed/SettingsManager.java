package unnamed;

import cn.norvavio.moffice.OfficeApp;

/** App-wide flags kept in the settings. */
public final class SettingsManager {
    private static final SettingsManager instance = new SettingsManager();

    public static SettingsManager getInstance() {
        return instance;
    }

    /** Marks that the app is going down with a crash (read at the next start). */
    public void setCrashing(boolean crashing) {
        OfficeApp.getInstance().getPrefs().edit().putBoolean("crashing", crashing).commit();
    }

    /** This install's device id, made once and kept. */
    public String getDeviceId() {
        android.content.SharedPreferences prefs = OfficeApp.getInstance().getPrefs();
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = java.util.UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).commit();
        }
        return id;
    }
}
