package unnamed;

/** A laid-out line: its bounds, whether it aligns right, the frame it lies in and its page mark. */
public final class LineBox {
    public final Bounds bounds = new Bounds();
    public boolean rightAligned;
    public LayoutFrame frame;
    public int mark;

    public LineBox() {
        bounds.top = Float.NaN;
        bounds.bottom = Float.NaN;
    }

    /** Keeps the line within box; a side not yet set (NaN) stays unset. */
    public void applyBounds(Bounds box) {
        bounds.left = clamp(bounds.left, box.left, box.right);
        bounds.right = clamp(bounds.right, box.left, box.right);
        bounds.top = clamp(bounds.top, box.top, box.bottom);
        bounds.bottom = clamp(bounds.bottom, box.top, box.bottom);
    }

    /** A line with no top takes box's top, and box's bottom when it has none above it. */
    public void applyVerticalDefaults(Bounds box) {
        if (Float.isNaN(bounds.top)) {
            bounds.top = box.top;
        }
        if (Float.isNaN(bounds.bottom) || bounds.bottom < bounds.top) {
            bounds.bottom = box.bottom;
        }
    }

    private static float clamp(float v, float lo, float hi) {
        return v < lo ? lo : v > hi ? hi : v;
    }
}
