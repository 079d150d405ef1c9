package unnamed;

import java.io.Serializable;

/** A page's size and margins in points, passed to and back from the page setup screen. */
public class PageSetup implements Serializable {
    private static final long serialVersionUID = 1L;
    private final float width;
    private final float height;
    private final float leftMargin;
    private final float rightMargin;
    private final float topMargin;
    private final float bottomMargin;

    /** Margins in the order left, right, top, bottom. */
    public PageSetup(float width, float height, float left, float right, float top, float bottom) {
        this.width = width;
        this.height = height;
        this.leftMargin = left;
        this.rightMargin = right;
        this.topMargin = top;
        this.bottomMargin = bottom;
    }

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
}
