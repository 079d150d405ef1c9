/*
 * One shared instance writes boolean settings to the app's private "cloud" preferences file.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import cn.norvavio.moffice.OfficeApp;

/** The cloud services' settings, kept in their own settings file ("cloud"). */
public final class CloudSettings {
    private static final CloudSettings INSTANCE = new CloudSettings();

    public static CloudSettings getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        // The file is looked up through the app instance on each call.
        return OfficeApp.getInstance().getSharedPreferences("cloud", Context.MODE_PRIVATE);
    }

    public void putBoolean(String key, boolean value) {
        // apply() saves in the background and does not report failure.
        prefs().edit().putBoolean(key, value).apply();
    }
}
