package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/** A quad backed by a bitmap that layers paint into; valid from the paint until invalidated. */
public class LayerTexture extends TexturedQuad {
    private Bitmap bitmap;
    private boolean valid;

    public LayerTexture(Rect rect) {
        x = rect.left;
        y = rect.top;
        width = Math.max(1, rect.width());
        height = Math.max(1, rect.height());
        bitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
    }

    public boolean isValid() {
        return valid;
    }

    public void invalidate() {
        valid = false;
    }

    public void release() {
        valid = false;
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    public Canvas lockCanvas() {
        return new Canvas(bitmap);
    }

    public void unlockCanvasAndPost(Canvas canvas) {
        valid = true;
    }

    /** The GL clip space the quad's vertices are given in: x from -1 to 1, y from 1 (top) to -1. */
    @Override
    public RectF getClipRect() {
        return new RectF(-1f, 1f, 1f, -1f);
    }

    /** Draws the bitmap at its place, at its opacity, onto the renderer's canvas. */
    public void draw(RenderMatrix renderer) {
        if (bitmap == null || renderer.canvas == null) {
            return;
        }
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAlpha(Math.round(opacity * 255));
        renderer.canvas.drawBitmap(bitmap, null, new RectF(x, y, x + width, y + height), paint);
    }
}
