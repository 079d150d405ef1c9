package unnamed;

/**
 * A shape's anchor record in a .doc (FSPA): its id, its box in twips, what the box is relative
 * to, its wrap, whether it lies below the text and whether its anchor is locked.
 */
public final class ShapeRecord {
    private int shapeId;
    private int left;
    private int top;
    private int right;
    private int bottom;
    private short horizontalRelation;
    private short verticalRelation;
    private short wrapType;
    private short wrapSide;
    private boolean belowText;
    private boolean anchorLocked;

    public void setShapeId(int shapeId) {
        this.shapeId = shapeId;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    public void setHorizontalRelation(short relation) {
        this.horizontalRelation = relation;
    }

    public void setVerticalRelation(short relation) {
        this.verticalRelation = relation;
    }

    public void setWrapType(short wrapType) {
        this.wrapType = wrapType;
    }

    public void setWrapSide(short wrapSide) {
        this.wrapSide = wrapSide;
    }

    public void setBelowText(boolean belowText) {
        this.belowText = belowText;
    }

    public void setAnchorLocked(boolean anchorLocked) {
        this.anchorLocked = anchorLocked;
    }
}
