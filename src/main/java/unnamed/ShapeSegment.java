package unnamed;

/** A piece of a shape's outline, pooled in its geometry's list: its left edge in points. */
public class ShapeSegment extends ObjectList.Pooled {
    protected float left;

    public float getLeft() {
        return left;
    }
}
