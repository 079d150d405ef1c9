package unnamed;

import android.os.Looper;

/** Program checks: a failed one is a bug and throws. */
public final class Check {
    private Check() {
    }

    public static void assertNotNull(String message, Object value) {
        if (value == null) {
            throw new IllegalStateException(message);
        }
    }

    public static void checkUiThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("not on the UI thread");
        }
    }

    public static void assertNotNull(Object value) {
        assertNotNull("value should not be null", value);
    }

    /** A place the code should never reach: a bug. */
    public static void fail() {
        throw new IllegalStateException("unreachable state");
    }

    // The engine's argument-less checks and log points: the condition they stood for is not
    // written at the call, so there is nothing to test or print.
    public static void assertCondition() {
    }

    public static void verify() {
    }

    public static void verifyState() {
    }

    public static void checkpoint() {
    }

    public static void endCheckpoint() {
    }

    public static void logDebug() {
    }

    public static void logVerbose() {
    }
}
