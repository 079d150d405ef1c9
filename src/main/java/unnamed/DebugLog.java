package unnamed;

import android.util.Log;

/** Trace points: logs the calling method at VERBOSE when the "writer" log tag is enabled. */
public final class DebugLog {
    private DebugLog() {
    }

    public static void log() {
        if (Log.isLoggable("writer", Log.VERBOSE)) {
            StackTraceElement[] st = new Throwable().getStackTrace();
            Log.v("writer", st.length > 1 ? st[1].toString() : "?");
        }
    }
    private static final String TAG = "DebugLog";

    public static void recordFallback() {
        Log.i(TAG, "fallback at " + new Throwable().getStackTrace()[1]);
    }

    public static void logError() {
        Log.e(TAG, "error at " + new Throwable().getStackTrace()[1]);
    }

    /** Trace point of the push code: logs the calling method at DEBUG when the "push" tag is on. */
    public static void d() {
        if (Log.isLoggable("push", Log.DEBUG)) {
            Log.d("push", String.valueOf(new Throwable().getStackTrace()[1]));
        }
    }
}
