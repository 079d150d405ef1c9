package unnamed;

/** The document's math options (m:mathPr), as properties. */
public final class MathProperties {
    public PropertySet properties = PropertySet.EMPTY;
}
