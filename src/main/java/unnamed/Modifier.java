package unnamed;

/** The property operations gathered for one entry, applied in the order they came. */
public interface Modifier extends Iterable<PropertyOperation> {
    void accept(PropertyOperation operation);

    default void apply(PropertyOperation operation) {
        accept(operation);
    }
}
