package unnamed;

/** State that several holders may share until one of them writes it (CopyOnWrite). */
public abstract class SharedState {
  /** Holders sharing this state. */
  int holders = 1;

  public abstract SharedState copy();
}
