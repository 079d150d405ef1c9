package unnamed;

/** What the .doc stream writers hand each item of type T to. */
public interface WriteArgs<T> {
}
