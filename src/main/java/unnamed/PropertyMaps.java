/*
 * Returns the one shared PropertySet.EMPTY rather than building a set.
 */
package unnamed;

/** Shared property sets. */
public final class PropertyMaps {
    private PropertyMaps() {
    }

    public static PropertySet empty() {
        return PropertySet.EMPTY;
    }
}
