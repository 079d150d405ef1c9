package unnamed;

/** Control of long sheet tasks that check for an interruption between steps. */
public class TaskControl {
  /** Thrown when a task stopped early on request; what it did so far is kept. */
  public static class Interrupted extends RuntimeException {
  }
}
