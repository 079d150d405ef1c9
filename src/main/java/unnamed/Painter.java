/*
 * Drawing callback for a DrawLayer: layout receives bounds and canvas size, and draw paints at an
 * origin.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;

public interface Painter extends DrawLayer.Callback {
    void layout(Rect drawingBounds, int canvasWidth, int canvasHeight);

    boolean isInteractive();

    void draw(Canvas canvas, float originX, float originY);
}
