package unnamed;

import android.content.SharedPreferences;

import cn.norvavio.moffice.OfficeApp;

/**
 * When the splash may show: never once the user turned it off (setting "splash_off"); at a cold start always; on
 * returning to the home screen only when the last one shown is at least half an hour old.
 */
public final class SplashPolicy {
    static final long HOME_INTERVAL = 30 * 60 * 1000L;

    private SplashPolicy() {
    }

    private static SharedPreferences prefs() {
        return OfficeApp.getInstance().getPrefs();
    }

    public static boolean isBlocked() {
        return prefs().getBoolean("splash_off", false);
    }

    public static boolean shouldShow(boolean fromHome) {
        return !fromHome || System.currentTimeMillis() - prefs().getLong("splash_last_shown", 0) >= HOME_INTERVAL;
    }

    public static void markShown(boolean fromHome) {
        prefs().edit().putLong("splash_last_shown", System.currentTimeMillis()).apply();
    }
}
