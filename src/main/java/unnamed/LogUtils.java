/*
 * Wraps android.util.Log. Each of the four methods formats its message with String.format and logs
 * only when debugging is switched on and isLoggable accepts the tag and level. Each returns what
 * Log returns, or 0 when the message is skipped, and swallows any exception, including one from a
 * malformed format string.
 */
package unnamed;

import android.util.Log;

public final class LogUtils {
    public final static String TAG = "WPSEmail";
    private static String defaultTag = TAG;
    private static boolean debugEnabled = false;

    public static void setDebugEnabled(boolean enableLog) {
        LogUtils.debugEnabled = enableLog;
    }

    public static String getDefaultTag() {
        return LogUtils.defaultTag;
    }

    public static int debug(String tag, String format, Object... args) {
        try {
            if (isLoggable(tag, Log.DEBUG)) {
                return Log.d(tag, String.format(format, args));
            }
        } catch (Exception ignored) {

        }
        // Reached both when logging is off and when formatting or logging threw, so 0 does not
        // tell the two apart.
        return 0;
    }


    public static int info(String tag, String format, Object... args) {
        try {
            if (isLoggable(tag, Log.INFO)) {
                return Log.i(tag, String.format(format, args));
            }
        } catch (Exception ignored) {
        }
        return 0;
    }

    public static int warn(String tag, String format, Object... args) {
        try {
            if (isLoggable(tag, Log.WARN)) {
                return Log.w(tag, String.format(format, args));
            }
        } catch (Exception ignored) {
        }

        return 0;
    }

    public static int error(String tag, String format, Object... args) {
        try {
            if (isLoggable(tag, Log.ERROR)) {
                return Log.e(tag, String.format(format, args));
            }
        } catch (Exception ignored) {
        }
        return 0;
    }

    private static boolean isLoggable(String tag, int level) {
        // only DEBUG and higher levels are ever logged
        if (!debugEnabled || Log.DEBUG > level) {
            return false;
        }

        // Log.isLoggable rejects tags longer than 23 characters on older platforms, so the
        // shortened tag is used only for this check; the message itself is still logged under the
        // full tag.
        if (tag != null && tag.length() > 23) {
            tag = tag.substring(0, 23);
            Log.e("LogUtils.isLoggable", "tag is too long, shored to :" + tag);
        }

        // Enabling the level for either the caller's tag or the shared TAG through the platform
        // log settings is enough.
        return Log.isLoggable(tag, level) || Log.isLoggable(TAG, level);
    }
}
