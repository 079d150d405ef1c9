package unnamed;

import android.util.Log;

/** Logging with a tag that may be null. */
public final class Log2 {
    /** Whether the presentation engine logs picture loading. */
    public static final boolean LOAD_IMAGES = false;

    private Log2() {
    }

    public static void info(String tag, String message) {
        Log.i(tag == null ? "moffice" : tag, message);
    }

    public static void error(String tag, String message, Throwable e) {
        Log.e(tag == null ? "moffice" : tag, message, e);
    }

    public static void logError(String tag, String message, Throwable e) {
        error(tag, message, e);
    }

    public static void d(String tag, String message) {
        Log.d(tag == null ? "moffice" : tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag == null ? "moffice" : tag, message);
    }

    public static void log(String tag, String message) {
        info(tag, message);
    }
}
