package unnamed;

import android.os.Handler;
import android.os.Looper;

/** Posts work to the main thread, or runs it on a background thread. */
public final class BackgroundTask {
    private static final Handler main = new Handler(Looper.getMainLooper());

    private BackgroundTask() {
    }

    /** onMainThread false: runs r on a new background thread; true: posts it to the main thread. */
    public static void post(Runnable r, boolean onMainThread) {
        if (onMainThread) main.post(r);
        else new Thread(r, "BackgroundTask").start();
    }
}
