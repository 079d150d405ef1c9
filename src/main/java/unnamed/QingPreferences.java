/*
 * Lazily creates one shared wrapper around the "qing.data" SharedPreferences file and reads string
 * values from it, opening the file again on each read.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import cn.norvavio.moffice.OfficeApp;

public final class QingPreferences {
    private static QingPreferences instance;
    public SharedPreferences preferences;
    private QingPreferences(SharedPreferences pref) {
        this.preferences = pref;
    }

    /**
     * Synchronized, so that concurrent first calls still create only one instance.
     */
    public static synchronized QingPreferences getInstance() {
        if (instance == null) {
            SharedPreferences pref = getPreferences();
            instance = new QingPreferences(pref);
        }
        return instance;
    }

    public static SharedPreferences getPreferences() {
        int mode = Context.MODE_PRIVATE;
        if (Build.VERSION.SDK_INT > 8) {
            mode = Context.MODE_MULTI_PROCESS;
        }
        return OfficeApp.getInstance().getApplicationContext().getSharedPreferences("qing.data", mode);
    }

    public String getString(String key) {
        // Fetching the preferences again on every read, together with MODE_MULTI_PROCESS above API
        // 8, lets values written by another process be seen. A missing key yields an empty string.
        preferences = getPreferences();
        return preferences.getString(key, "");
    }
}
