package unnamed;

/**
 * One change of properties: type 0 none, 1 replace (start again from the given set), 2 add the
 * given properties, 3 remove the keys of the given set.
 */
public class PropertyOperation {
    private final int type;
    private final PropertySet properties;

    public PropertyOperation(int type, PropertySet properties) {
        this.type = type;
        this.properties = properties != null ? properties : PropertySet.EMPTY;
    }

    public final int getType() {
        return type;
    }

    public final PropertySet getProperties() {
        return properties;
    }

    /** The properties props has after this change. */
    public final PropertySet applyTo(PropertySet props) {
        PropertyBuilder b;
        switch (type) {
            case 1:
                return properties;
            case 2:
                b = new PropertyBuilder(props);
                b.putAll(properties);
                return b.build();
            case 3:
                b = new PropertyBuilder(props);
                int[] keys = new int[properties.size()];
                properties.collectEntries(keys, null);
                for (int k : keys) {
                    b.remove(k);
                }
                return b.build();
            default:
                return props;
        }
    }
}
