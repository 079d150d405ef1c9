package unnamed;

/** Holds a state shared with others until a write: ensureUnique gives this holder its own copy first. */
public class CopyOnWrite<T extends SharedState> {
  protected T value;

  protected CopyOnWrite(T value) { this.value = value; }

  @SuppressWarnings("unchecked")
  protected final void ensureUnique() {
    if (value.holders > 1) {
      value.holders--;
      value = (T) value.copy();
    }
  }
}
