package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs the app's background tasks one after another on a worker thread. */
public final class TaskScheduler {
    /** A task that runs only when it says it should. */
    public interface ScheduledTask extends Runnable {
        boolean shouldRun();
    }

    private static final TaskScheduler instance = new TaskScheduler();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private final android.os.Handler mainHandler = new android.os.Handler(android.os.Looper.getMainLooper());

    public static TaskScheduler getInstance() {
        return instance;
    }

    public void submit(final ScheduledTask task) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (task.shouldRun()) {
                    task.run();
                }
            }
        });
    }

    /** Runs r on the main thread after delay ms. */
    public void postDelayed(Runnable r, long delay) {
        mainHandler.postDelayed(r, delay);
    }

    public void cancel(Runnable r) {
        mainHandler.removeCallbacks(r);
    }
}
