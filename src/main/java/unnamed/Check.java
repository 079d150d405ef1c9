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
}
