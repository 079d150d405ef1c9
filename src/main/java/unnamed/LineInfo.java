package unnamed;

import android.graphics.Rect;

/** A caret's line in view pixels: the caret x and the line's bounds. */
public final class LineInfo {
    public float x;
    public final Rect bounds = new Rect();
}
