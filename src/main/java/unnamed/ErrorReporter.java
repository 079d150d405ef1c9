package unnamed;

import android.util.Log;

/**
 * Diagnostic hooks the code calls at notable points (push command results and the like); each call
 * writes the caller's place to the log.
 */
public final class ErrorReporter {
    private static final String TAG = "ErrorReporter";

    private ErrorReporter() {
    }

    public static void report() {
        Log.w(TAG, "report at " + caller());
    }

    public static void log() {
        Log.i(TAG, "log at " + caller());
    }

    public static void trace() {
        Log.d(TAG, "trace at " + caller());
    }

    private static String caller() {
        StackTraceElement[] st = new Throwable().getStackTrace();
        return st.length > 2 ? st[2].toString() : "?";
    }
}
