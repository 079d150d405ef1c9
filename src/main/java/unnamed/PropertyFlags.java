package unnamed;

/** Tests on a paragraph's properties. */
public final class PropertyFlags {
    private PropertyFlags() {
    }

    /** Whether the paragraph lies in a table at least level deep (its table depth, key 259). */
    public static boolean hasFlag(PropertySet props, int level) {
        return props != null && props.getInt(259, 0) >= level;
    }
}
