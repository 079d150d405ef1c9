/*
 * A width and height in points plus four margins, all public mutable fields with plain getters;
 * the constructor sets only the size.
 */
package unnamed;

/** A width and height in document units (points). */
public final class PageSize {
    /**
     * Public and mutable, so any holder can change the size after construction.
     */
    public float width;
    public float height;

    public PageSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    /** The page's margins in points (0 until set). */
    public float topMargin;
    public float rightMargin;
    public float bottomMargin;
    public float leftMargin;

    public float getTopMargin() {
        return topMargin;
    }

    public float getRightMargin() {
        return rightMargin;
    }

    public float getBottomMargin() {
        return bottomMargin;
    }

    public float getLeftMargin() {
        return leftMargin;
    }
}
