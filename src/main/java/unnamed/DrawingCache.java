package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;

/** Draws a region of the editor's pages at a scale (the magnifier's source). */
public interface DrawingCache {
    void setMagnifying(boolean magnifying);

    /** Draws the document area source (pixels at scale) onto canvas at its origin. */
    void draw(Canvas canvas, float scale, Rect source);
}
