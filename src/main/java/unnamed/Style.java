/*
 * Holds a style's name, type code and one property set; every property getter returns that same
 * set, and setParagraphProps replaces it for all of them.
 */
package unnamed;

/** A named paragraph (type 1) or character (type 2) style with the properties it gives. */
public class Style {
    public static final int PARAGRAPH = 1;
    public static final int CHARACTER = 2;
    /**
     * A third type code, the one getTableProperties tests for.
     */
    public static final int TABLE = 3;

    private final String name;
    private final int type;
    private PropertySet properties;

    public Style(String name, int type, PropertySet properties) {
        this.name = name;
        this.type = type;
        this.properties = properties;
    }

    public final String getName() {
        return name;
    }

    /** A table style's properties; null for other styles. */
    public final PropertySet getTableProperties() {
        // Paragraph and character styles give null here even though their properties are set.
        return getType() == TABLE ? getProperties() : null;
    }

    public final int getType() {
        return type;
    }

    public final PropertySet getProperties() {
        return properties;
    }

    public final PropertySet getProps() {
        return properties;
    }

    public final PropertySet getStyleProperties() {
        return properties;
    }

    public final PropertySet getParagraphProps() {
        return properties;
    }

    public final void setParagraphProps(PropertySet props) {
        // Replaces the set that every property getter of this class returns.
        properties = props;
    }

    public final PropertySet getParagraphProperties() {
        return properties;
    }
}
