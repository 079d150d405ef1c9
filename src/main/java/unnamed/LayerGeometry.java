package unnamed;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

/** A layer's box (outer) and its text box (inner), in content coordinates, and the texture rect they make. */
public class LayerGeometry {
    public RectF outerRect = new RectF();
    public RectF innerRect = new RectF();
    private Rect textureRect;

    /** The pixels the outer box covers under the view matrix; kept until clearCache. */
    public Rect toTextureRect(Matrix matrix) {
        if (textureRect == null) {
            RectF mapped = new RectF(outerRect);
            matrix.mapRect(mapped);
            textureRect = new Rect();
            mapped.roundOut(textureRect);
        }
        return new Rect(textureRect);
    }

    public void clearCache() {
        textureRect = null;
    }

    /** rect scaled by scaleX, scaleY about the pivot. */
    public RectF transformRect(RectF rect, float pivotX, float pivotY, float scaleX, float scaleY) {
        Matrix m = new Matrix();
        m.setScale(scaleX, scaleY, pivotX, pivotY);
        RectF out = new RectF(rect);
        m.mapRect(out);
        return out;
    }
}
