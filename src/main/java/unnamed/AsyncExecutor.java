package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs short background jobs (ad requests) on a small shared pool. */
public final class AsyncExecutor {
    private static final ExecutorService pool = Executors.newFixedThreadPool(2);

    private AsyncExecutor() {
    }

    public static void execute(Runnable job) {
        pool.execute(job);
    }
}
