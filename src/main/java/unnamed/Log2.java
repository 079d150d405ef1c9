package unnamed;

import android.util.Log;

/** Logging with a tag that may be null. */
public final class Log2 {
    private Log2() {
    }

    public static void info(String tag, String message) {
        Log.i(tag == null ? "moffice" : tag, message);
    }

    public static void error(String tag, String message, Throwable e) {
        Log.e(tag == null ? "moffice" : tag, message, e);
    }
}
