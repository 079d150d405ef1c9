package unnamed;

import android.os.Handler;
import android.os.Looper;

/** Runs work on the main thread, after what it is doing now. */
public final class ThreadRunner {
  private static final Handler MAIN = new Handler(Looper.getMainLooper());

  private ThreadRunner() { }

  public static void post(Runnable r) { MAIN.post(r); }

  private static final java.util.concurrent.ExecutorService WORKER = java.util.concurrent.Executors.newSingleThreadExecutor();

  /** Runs work off the main thread, one task after another. */
  public static void execute(Runnable r) { WORKER.execute(r); }

  public static void cancel(Runnable r) { MAIN.removeCallbacks(r); }

  /** Lets go of a repeating task: drops every pending run of it. */
  public static void release(Runnable r) { if (r != null) MAIN.removeCallbacks(r); }
}
