package unnamed;

import android.graphics.Rect;

/** The caret at a position, in view pixels: top x/y, height, bottom and its line's bounds. */
public final class CaretPosition {
    public float x;
    public float y;
    public float height;
    public float bottom;
    public final Rect lineBounds = new Rect();
    /** The caret's line box in pixels (as lineBounds, in floats). */
    public final android.graphics.RectF lineRect = new android.graphics.RectF();

    public boolean isValid() {
        return height > 0;
    }
}
