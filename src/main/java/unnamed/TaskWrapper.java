package unnamed;

/** Wraps a task so that a failure in it is reported instead of ending the app. */
public final class TaskWrapper {
  private TaskWrapper() { }

  public static Runnable wrap(final Runnable task) {
    return new Runnable() {
      public void run() {
        try {
          task.run();
        } catch (RuntimeException e) {
          android.util.Log.w("TaskWrapper", e);
          ErrorReporter.report();
        }
      }
    };
  }
}
