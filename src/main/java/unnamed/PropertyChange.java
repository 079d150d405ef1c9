package unnamed;

/** Makes property operations. */
public final class PropertyChange {
    private PropertyChange() {
    }

    /** An operation of type (see PropertyOperation) with props; the last two are not used. */
    public static PropertyOperation create(int type, PropertySet props, Object unused1, Object unused2) {
        return new PropertyOperation(type, props);
    }

    /** Adds (or replaces) the entries of props. */
    public static PropertyOperation apply(PropertySet props) {
        return new PropertyOperation(2, props);
    }

    /** Removes the keys of props. */
    public static PropertyOperation remove(PropertySet props) {
        return new PropertyOperation(3, props);
    }
}
