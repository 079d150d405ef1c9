package unnamed;

/** The property operations gathered for one entry, applied in the order they came. */
public interface Modifier extends Iterable<PropertyOperation> {
    void accept(PropertyOperation operation);

    /** As accept (the list-backed modifiers' own add). */
    default boolean add(PropertyOperation operation) {
        accept(operation);
        return true;
    }

    default void apply(PropertyOperation operation) {
        accept(operation);
    }
}
