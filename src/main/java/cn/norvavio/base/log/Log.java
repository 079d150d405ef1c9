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
}
