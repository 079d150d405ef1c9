package unnamed;

/** Takes the property changes a visitor makes to one node. */
public interface Modifier {
    void apply(PropertyChange change);
}
