package unnamed;

import android.content.SharedPreferences;

import cn.norvavio.moffice.OfficeApp;

/** The app's stored settings by scope. */
public final class PreferenceManager {
    public enum PrefScope { SP }

    private PreferenceManager() {
    }

    public static SharedPreferences get(PrefScope scope) {
        return OfficeApp.getInstance().getPrefs();
    }
}
