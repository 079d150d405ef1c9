package unnamed;

/**
 * The text position (or object) under a point of the view; for the PDF reader, the page under a
 * point: its index, its origin in the view and the scrolled fraction of it.
 */
public class HitResult {
    public int pageIndex;
    public float pageX, pageY, ratioX, ratioY;

    private final int cp;
    private final boolean lineEnd;
    private final ObjectType type;
    private final int index;
    private final Shape shape;

    public HitResult(int cp, boolean lineEnd, ObjectType type, int index, Shape shape) {
        this.cp = cp;
        this.lineEnd = lineEnd;
        this.type = type;
        this.index = index;
        this.shape = shape;
    }

    public HitResult(int pageIndex, float pageX, float pageY, float ratioX, float ratioY) {
        this(-1, false, null, -1, null);
        this.pageIndex = pageIndex;
        this.pageX = pageX;
        this.pageY = pageY;
        this.ratioX = ratioX;
        this.ratioY = ratioY;
    }

    public int getCp() {
        return cp;
    }

    public boolean isLineEnd() {
        return lineEnd;
    }

    public ObjectType getObjectType() {
        return type;
    }

    public int getIndex() {
        return index;
    }

    public Shape getShape() {
        return shape;
    }
}
