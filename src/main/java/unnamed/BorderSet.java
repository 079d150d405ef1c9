package unnamed;

/** A table's borders by side (0 top, 1 left, 2 bottom, 3 right, 4 inside horizontal, 5 inside vertical). */
public class BorderSet {
    public final PropertyBuilder borderProperties = new PropertyBuilder();

    /** The border of side i, or null when it has none. */
    public BorderSpec getBorder(int i) {
        return (BorderSpec) borderProperties.get(i);
    }
}
