package cn.norvavio.base.log;

import java.io.PrintWriter;
import java.io.StringWriter;

/** The app's log helpers. */
public final class Log {
    private Log() {
    }

    /** The throwable's stack trace with its causes, as printStackTrace writes it. */
    public static String getStackTraceString(Throwable t) {
        if (t == null) return "";
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    /** Debug point: logs the calling method. */
    public static void cu() {
        android.util.Log.d("Log", "at " + new Throwable().getStackTrace()[1]);
    }

    /** Error point: logs the calling method. */
    public static void e() {
        android.util.Log.e("Log", "error at " + new Throwable().getStackTrace()[1]);
    }

    /** Logs a failure with its exception. */
    public static void f(String tag, String msg, Exception e) {
        android.util.Log.e(tag, msg, e);
    }

    // --- logging with a tag that may be null ---
    /** Whether the presentation engine logs picture loading. */
    public static final boolean LOAD_IMAGES = false;

    public static void info(String tag, String message) {
        android.util.Log.i(tag == null ? "moffice" : tag, message);
    }

    public static void error(String tag, String message, Throwable e) {
        android.util.Log.e(tag == null ? "moffice" : tag, message, e);
    }

    public static void logError(String tag, String message, Throwable e) {
        error(tag, message, e);
    }

    public static void d(String tag, String message) {
        android.util.Log.d(tag == null ? "moffice" : tag, message);
    }

    public static void e(String tag, String message) {
        android.util.Log.e(tag == null ? "moffice" : tag, message);
    }

    public static void log(String tag, String message) {
        info(tag, message);
    }
}
