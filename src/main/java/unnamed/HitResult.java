package unnamed;

/** The text position (or object) under a point of the view. */
public class HitResult {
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
