package unnamed;

/** A collection whose items are read by index. */
public interface IndexedCollection {
    Object getList(int index);

    int size();
}
