package unnamed;

import android.util.Log;

/** Debug log markers placed where the code falls back or fails quietly. */
public final class DebugLog {
    private static final String TAG = "DebugLog";

    private DebugLog() {
    }

    public static void recordFallback() {
        Log.i(TAG, "fallback at " + new Throwable().getStackTrace()[1]);
    }

    public static void logError() {
        Log.e(TAG, "error at " + new Throwable().getStackTrace()[1]);
    }
}
