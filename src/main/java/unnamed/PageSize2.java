package unnamed;

/** A section's page: size and margins, in points (section property 676). */
public class PageSize2 {
    protected float width;
    protected float height;
    protected float leftMargin;
    protected float rightMargin;
    protected float topMargin;
    protected float bottomMargin;

    public PageSize2(float width, float height, float leftMargin, float rightMargin, float topMargin, float bottomMargin) {
        this.width = width;
        this.height = height;
        this.leftMargin = leftMargin;
        this.rightMargin = rightMargin;
        this.topMargin = topMargin;
        this.bottomMargin = bottomMargin;
    }

    public float getWidth() {
        return width;
    }

    public float getLeftMargin() {
        return leftMargin;
    }

    public float getRightMargin() {
        return rightMargin;
    }

    /** Where the text starts from the page's left edge: the left margin. */
    public float getLeftInset() {
        return getLeftMargin();
    }

    public float getTopMargin() {
        return topMargin;
    }

    public float getBottomMargin() {
        return bottomMargin;
    }

    public float getHeight() {
        return height;
    }

    /** The left margin (a .doc section's dxaLeft). */
    public float getHorizontalPosition() {
        return leftMargin;
    }

    /** The right margin (dxaRight). */
    public float getVerticalPosition() {
        return rightMargin;
    }

    /** The top margin (dyaTop). */
    public float getHorizontalDistance() {
        return topMargin;
    }

    /** The bottom margin (dyaBottom). */
    public float getVerticalDistance() {
        return bottomMargin;
    }
}
