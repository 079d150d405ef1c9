package unnamed;

/** A box in layout units. */
public class Bounds extends android.graphics.RectF {
    public float getTop() {
        return top;
    }
}
