package unnamed;

/** One level of a list: its number format or bullet, its indent, and whether numbering restarts. */
public class ListLevel implements Cloneable {
    private final TextDocument document;
    private PropertySet props;
    private boolean restartNumbering = true;
    /** Word's number format (0 decimal, 23 bullet, 255 none). */
    private int numberFormat;
    /** What follows the number: 0 a tab, 1 a space, 2 nothing. */
    private int suffix;
    /** The number text, each level placeholder a char below 9 (the level's index). */
    private String numberText = "";
    /** The 1-based places of the level placeholders in the number text, 0 past the last. */
    private int[] textPositions = new int[9];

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

    public final PropertySet getNumberingPapx() {
        return props;
    }

    public final void setProperties(PropertySet props) {
        setProps(props);
    }

    public final TextDocument getTextDocument() {
        return document;
    }

    public final void setNumberFormat(int format) {
        numberFormat = format;
    }

    public final void setSuffix(int suffix) {
        this.suffix = suffix;
    }

    public final void setNumberText(String text) {
        numberText = text;
    }

    public final String getNumberText() {
        return numberText;
    }

    /** The number text of the number n: each level placeholder replaced by n in the level's number format. */
    public final String numberText(int n) {
        StringBuffer b = new StringBuffer();
        for (char c : numberText.toCharArray()) {
            if (c < 9) {
                // Word's formats 1 to 4 (upper and lower roman, upper and lower letters) are NumberWriter's 4 to 7
                NumberWriter.getInstance().write(n, numberFormat >= 1 && numberFormat <= 4 ? numberFormat + 3 : 0, b);
            } else {
                b.append(c);
            }
        }
        return b.toString();
    }

    /** Sets the place (1-based, in the number text) of the index'th level placeholder. */
    public final void setTextPosition(int index, int position) {
        textPositions[index] = position;
    }

    public final void setRestartNumbering(boolean restart) {
        restartNumbering = restart;
    }

    public ListLevel copy() throws CloneNotSupportedException {
        try {
            ListLevel l = (ListLevel) clone();
            l.textPositions = textPositions.clone();
            return l;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
