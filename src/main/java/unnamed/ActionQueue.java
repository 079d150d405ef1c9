package unnamed;

import java.util.ArrayList;
import java.util.List;

/** UI work put off until the panels settle; flush runs what is waiting, in order. */
public final class ActionQueue {
  private static final ActionQueue INSTANCE = new ActionQueue();
  private final List<Runnable> pending = new ArrayList<Runnable>();

  public static ActionQueue get() { return INSTANCE; }

  public synchronized void post(Runnable action) { pending.add(action); }

  public void flush() {
    List<Runnable> run;
    synchronized (this) {
      run = new ArrayList<Runnable>(pending);
      pending.clear();
    }
    for (Runnable r : run) r.run();
  }
}
