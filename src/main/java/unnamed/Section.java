package unnamed;

/** Page size and margins of a document section, in points. A4 with Word's default margins unless read. */
public final class Section extends PageSize2 {
    public Section() {
        super(595.3F, 841.9F, 90.0F, 90.0F, 72.0F, 72.0F);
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
