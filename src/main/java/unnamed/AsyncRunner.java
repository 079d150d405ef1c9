/*
 * Gives one process-wide instance whose execute hands each Runnable to a fixed pool of two
 * threads, so at most two jobs run at once.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs background work on a small shared pool. */
public final class AsyncRunner {
    private static final AsyncRunner instance = new AsyncRunner();
    private final ExecutorService pool = Executors.newFixedThreadPool(2);

    public static AsyncRunner getInstance() {
        return instance;
    }

    public void execute(Runnable r) {
        pool.execute(r);
    }
}
