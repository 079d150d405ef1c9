package unnamed;

/** Tests on a paragraph's properties. */
public final class PropertyFlags {
    private PropertyFlags() {
    }

    /** Whether the paragraph lies in a table at least level deep (its table depth, key 259). */
    /** Whether text of these properties is hidden (vanish, key 18), so layout skips it. */
    public static boolean isSkippable(PropertySet props) {
        return props != null && props.getBoolean(18, false);
    }

    /** Whether the paragraph of these properties starts a new page (page break before, key 200). */
    public static boolean needsBreak(CellBase context, PropertySet props, int cp, boolean force) {
        return force || (props != null && props.getBoolean(200, false));
    }

    /** Whether the paragraph lies at the table depth the pass stops at (rule; 0 none). */
    public static boolean matchesRule(PropertySet props, int rule) {
        return rule > 0 && hasFlag(props, rule);
    }

    public static boolean hasFlag(PropertySet props, int level) {
        return props != null && props.getInt(259, 0) >= level;
    }
}
