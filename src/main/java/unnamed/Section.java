package unnamed;

/** Page size and margins of a document section, in points. A4 with Word's default margins unless read. */
public final class Section implements PageSize2 {
    private float width = 595.3F;
    private float height = 841.9F;
    private float leftMargin = 90.0F;
    private float rightMargin = 90.0F;
    private float topMargin = 72.0F;
    private float bottomMargin = 72.0F;

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getLeftMargin() {
        return leftMargin;
    }

    public float getRightMargin() {
        return rightMargin;
    }

    public float getTopMargin() {
        return topMargin;
    }

    public float getBottomMargin() {
        return bottomMargin;
    }

    public float getHorizontalPosition() {
        return leftMargin;
    }

    public float getVerticalPosition() {
        return rightMargin;
    }

    public float getHorizontalDistance() {
        return topMargin;
    }

    public float getVerticalDistance() {
        return bottomMargin;
    }

    public void setPageSize(float width, float height) {
        if (width > 0 && height > 0) {
            this.width = width;
            this.height = height;
        }
    }

    public void setMargins(float left, float top, float right, float bottom) {
        if (left >= 0 && right >= 0 && left + right < width) {
            leftMargin = left;
            rightMargin = right;
        }
        if (top >= 0 && bottom >= 0 && top + bottom < height) {
            topMargin = top;
            bottomMargin = bottom;
        }
    }
}
