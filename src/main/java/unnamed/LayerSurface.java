package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

/** Where content layers are shown: the view's zoom and rotation, and the painting of a text range. */
public class LayerSurface {
    private final Matrix viewMatrix = new Matrix();
    private final Paint paint = new Paint();
    /** The layer host that placed the surface, -1 for none. */
    protected int hostId = -1;

    public int getHostId() {
        return hostId;
    }

    public Matrix getViewMatrix() {
        return viewMatrix;
    }

    /** Fills the rects of the params' range in the params' colour, in content coordinates. */
    public void drawContent(Canvas canvas, DrawParams params) {
        LineSpan r = params.range;
        paint.setColor(params.style);
        for (RectF rect : params.renderer.engine.getRangeRects(params.key, params.rect, r.firstLine, r.firstOffset,
                r.lastLine, r.lastOffset, (byte) 2)) {
            rect.offset(params.rect.left, params.rect.top);
            canvas.drawRect(rect, paint);
        }
    }
}
