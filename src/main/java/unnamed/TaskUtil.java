package unnamed;

import android.os.Handler;
import android.os.Looper;

/** Runs work on the main thread (now, or after a delay) or off it. */
public final class TaskUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private TaskUtil() {
    }

    public static void runInBackground(Runnable r) {
        BackgroundTask.execute(r);
    }

    /** Runs r at once when called on the main thread, else posts it there. */
    public static void runOnUi(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        MAIN.postDelayed(r, delayMillis);
    }

    public static void runOnUiDelayed(Runnable r, long delayMillis) {
        MAIN.postDelayed(r, delayMillis);
    }
}
