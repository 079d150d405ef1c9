package unnamed;

import android.graphics.RectF;

/** One end of a PDF selection: a character (or shape) of a page, and its box in page space. */
public class SelectionPoint {
    public final int page;
    public final int index;
    public final RectF rect;

    public SelectionPoint(int page, int index, RectF rect) {
        this.page = page;
        this.index = index;
        this.rect = rect;
    }
}
