package unnamed;

/**
 * A measure with its unit type, as Word's width types have it (0 none, 1 auto, 2 fiftieths of a
 * percent, 3 points): a table's width and indent, a cell margin or spacing.
 */
public class BorderLimit {
    private final int type;
    private final float lineWidth;

    public BorderLimit(int type, float lineWidth) {
        this.type = type;
        this.lineWidth = lineWidth;
    }

    /** A measure of one of the four unit types and not negative. */
    public boolean isValid() {
        return type >= 0 && type <= 3 && lineWidth >= 0;
    }

    public int getType() {
        return type;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public float getSize() {
        return lineWidth;
    }

    public float getValue() {
        return lineWidth;
    }
}
