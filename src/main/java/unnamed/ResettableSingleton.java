package unnamed;

/** A process-wide instance dropped when the reader closes. */
public abstract class ResettableSingleton {
    protected abstract void reset();
}
