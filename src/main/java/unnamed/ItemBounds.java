package unnamed;

/** Bounds of a balloon item's text layout, in units. */
public final class ItemBounds {
    float top;
    float bottom;

    public float getBottom() {
        return bottom;
    }
}
