package unnamed;

/** Runs work off the main thread. */
public final class ThreadUtil {
    private ThreadUtil() {
    }

    public static void runInBackground(Runnable r) {
        BackgroundTask.execute(r);
    }
}
