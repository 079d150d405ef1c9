package unnamed;

import android.content.SharedPreferences;

import cn.norvavio.moffice.OfficeApp;

/**
 * The push service's app id and key for a package, from the settings "mipush_app_id.PKG" and
 * "mipush_app_key.PKG"; null when the build has none, and then push does not register.
 */
public final class PushKeys {
    private PushKeys() {
    }

    public static String getAppId(String pkgName) {
        return prefs().getString("mipush_app_id." + pkgName, null);
    }

    public static String getAppKey(String pkgName) {
        return prefs().getString("mipush_app_key." + pkgName, null);
    }

    private static SharedPreferences prefs() {
        return OfficeApp.getInstance().getPrefs();
    }
}
