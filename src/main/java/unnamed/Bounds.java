package unnamed;

/** A box in layout units. */
public class Bounds extends android.graphics.RectF {
    private static final java.util.ArrayDeque<Bounds> POOL = new java.util.ArrayDeque<>();

    /** A box from the pool (empty); hand it back with recycle. */
    public static Bounds obtain() {
        synchronized (POOL) {
            Bounds b = POOL.poll();
            return b != null ? b : new Bounds();
        }
    }

    public void recycle() {
        setEmpty();
        synchronized (POOL) {
            if (POOL.size() < 16) {
                POOL.push(this);
            }
        }
    }

    public float getTop() {
        return top;
    }

    public void setWidth(float width) {
        right = left + width;
    }

    public void setHeight(float height) {
        bottom = top + height;
    }

    public void copyFrom(Bounds b) {
        set(b);
    }
}
