package unnamed;

/** A list of items. */
public interface ItemList<T> {
}
