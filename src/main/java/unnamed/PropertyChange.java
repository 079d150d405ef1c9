package unnamed;

/**
 * One change of a node's properties: type 1 replaces them, 2 adds props over them, 3 resets the
 * keys of props to their defaults.
 */
public final class PropertyChange {
    public final int type;
    public final PropertySet props;

    private PropertyChange(int type, PropertySet props) {
        this.type = type;
        this.props = props;
    }

    /** The change of kind type with props; the callers pass null for the last two, which it keeps not. */
    public static PropertyChange create(int type, PropertySet props, Object unused1, Object unused2) {
        return new PropertyChange(type, props);
    }
}
