package unnamed;

import android.os.Handler;
import android.os.Looper;

/** Runs work on the main thread: after what waits there, or before it (atFront). */
public final class UiThread {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private UiThread() {
    }

    public static void post(Runnable r, boolean atFront) {
        if (atFront) {
            handler.postAtFrontOfQueue(r);
        } else {
            handler.post(r);
        }
    }
}
