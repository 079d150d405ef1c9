package unnamed;

/**
 * A cell margin of a table row: the cells [first, end) it applies to, the sides it sets (flags:
 * 1 top, 2 left, 4 bottom, 8 right) and its width in points.
 */
public final class PageMargin {
    private final int first;
    private final int end;
    private final int sides;
    private final float margin;

    public PageMargin(int first, int end, int sides, float margin) {
        this.first = first;
        this.end = end;
        this.sides = sides;
        this.margin = margin;
    }

    /** The same margin on the sides given by flags. */
    public static PageMargin withFlags(PageMargin m, int flags) {
        return new PageMargin(m.first, m.end, flags, m.margin);
    }

    public int getFirst() {
        return first;
    }

    public int getEnd() {
        return end;
    }

    public int getLast() {
        return end;
    }

    public int getFlags() {
        return sides;
    }

    public BorderLimit getBorderLimit() {
        return getMargin();
    }

    public int getSides() {
        return sides;
    }

    /** The width as a measure in points (type 3), the form the table code reads. */
    public BorderLimit getMargin() {
        return new BorderLimit(3, margin);
    }

    public BorderLimit getWidth() {
        return getMargin();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PageMargin)) {
            return false;
        }
        PageMargin m = (PageMargin) o;
        return first == m.first && end == m.end && sides == m.sides && margin == m.margin;
    }

    @Override
    public int hashCode() {
        return ((first * 31 + end) * 31 + sides) * 31 + Float.floatToIntBits(margin);
    }
}
