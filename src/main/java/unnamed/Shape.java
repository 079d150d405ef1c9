package unnamed;

/**
 * A shape or picture: in a text, anchored at one of its characters; on a sheet, anchored on its
 * cells (ShapeAnchor), with its kind, picture data, fill, outline and text.
 */
public class Shape extends ShapeAdapter {
    private final Object anchor;
    private String picturePath;

    public Shape(CharElement anchor) {
        this.anchor = anchor;
    }

    public Shape(CharElement anchor, String picturePath) {
        this.anchor = anchor;
        this.picturePath = picturePath;
    }

    /** The character (text) or the cells (ShapeAnchor, sheet) the shape stands on. */
    public Object getAnchor() {
        return anchor;
    }

    public boolean isPicture() {
        return picturePath != null;
    }

    public String getPicturePath() {
        return picturePath;
    }

    // --- sheet shapes (the grid's shape layers) ---
    /** Kinds, as the drawing records number them: rectangle, oval, line, picture frame. */
    public static final int TYPE_RECT = 1, TYPE_OVAL = 3, TYPE_LINE = 20, TYPE_PICTURE = 75;
    private int type;
    /** The picture's image bytes, for TYPE_PICTURE. */
    byte[] pictureData;
    android.graphics.Bitmap bitmap;
    /** ARGB fill and outline; 0 for none. */
    int fillColor, lineColor;
    String text;

    protected Shape() {
        this.anchor = null;
    }

    protected Shape(ShapeAnchor anchor, int type) {
        this.anchor = anchor;
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public boolean isChart() {
        return false;
    }

    /** A group's box from its children; a single shape has none. */
    public void updateGroupBounds() {
    }

    /** Places a group's children in its box; a single shape has none. */
    public void updateChildBounds() {
    }
}
