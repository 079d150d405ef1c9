package unnamed;

import android.graphics.RectF;

/** An area of a page or shape that changed (or a shape's bounds), in points. */
public class ChangeSet extends RectF {
    public ChangeSet() {
    }

    public ChangeSet(ChangeSet other) {
        super(other);
    }

    /** Grows this area to take in other. */
    public void merge(ChangeSet other) {
        union(other);
    }
}
