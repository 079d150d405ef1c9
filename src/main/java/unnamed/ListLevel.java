package unnamed;

/** One level of a list: its number format or bullet, its indent, and whether numbering restarts. */
public class ListLevel implements Cloneable {
    private final TextDocument document;
    private PropertySet props;
    private boolean restartNumbering = true;

    public ListLevel(TextDocument document, PropertySet props) {
        this.document = document;
        this.props = props;
    }

    public final PropertySet getProps() {
        return props;
    }

    public final void setProps(PropertySet props) {
        this.props = props;
    }

    /** The paragraph properties the level gives its paragraphs (indents, tabs). */
    public final PropertySet getLevelProperties() {
        return props;
    }

    public final TextDocument getTextDocument() {
        return document;
    }

    public final void setRestartNumbering(boolean restart) {
        restartNumbering = restart;
    }

    public ListLevel copy() {
        try {
            return (ListLevel) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
