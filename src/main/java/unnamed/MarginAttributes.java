package unnamed;

/** The inner margins of a frame (a text box) in points. */
public class MarginAttributes {
    private float leftMargin;
    private float rightMargin;

    public MarginAttributes(float leftMargin, float rightMargin) {
        this.leftMargin = leftMargin;
        this.rightMargin = rightMargin;
    }

    public float getLeftMargin() {
        return leftMargin;
    }

    public float getRightMargin() {
        return rightMargin;
    }
}
