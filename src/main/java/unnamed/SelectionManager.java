/*
 * Shares one texture among the text selection layers of a ContentLayer. getBuffer creates the
 * texture lazily from the geometry mapped by the view matrix. drawLayers repaints every layer into
 * it only while it is invalid. releaseOrInvalidate either frees the texture or marks it stale.
 * getBounds unions the rectangles of a text range, and addLayer queues a new layer in
 * pendingLayers only when its range selects something.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public final class SelectionManager {
    ContentLayer owner;
    LayerGeometry geometry;
    private LayerTexture bitmapBuffer = null;
    ArrayList<TextSelectionLayer> layers = new ArrayList<>();
    ArrayList<TextSelectionLayer> pendingLayers = null;
    public SelectionManager(ContentLayer in) {
        owner = in;
        geometry = owner.getGeometry();
    }

    /**
     * @return "true" if the buffer is released or invalidated.
     */
    public final boolean releaseOrInvalidate(boolean release) {
        // Returns true only when a buffer existed. The geometry cache is cleared on release even
        // when there was no buffer.
        boolean changed = false;

        if (bitmapBuffer != null) {
            if (release) {
                bitmapBuffer.release();
                bitmapBuffer = null;
            } else {
                bitmapBuffer.invalidate();
            }
            changed = true;
        }

        if (release) {
            geometry.clearCache();
        }
        return changed;
    }

    final void drawLayers(LayerTexture buf) {
        RenderKey key = owner.getRenderKey();
        // A still-valid buffer is left untouched, so repainting happens only after invalidation or
        // fresh creation.
        if (!buf.isValid()) {
            owner.getTextRenderer().engine.beginDraw(key);

            Matrix zoomRot = owner.getSurface().getViewMatrix();

            // clear the buffer
            Canvas canvas = buf.lockCanvas();
            // First CLEAR and then a transparent SRC fill wipe the old pixels, so stale selection
            // content does not show through.
            Paint cr = new Paint();
            cr.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawPaint(cr);
            cr.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            canvas.drawARGB(0, 0, 0, 0);
            // This shifts drawing so the buffer's origin sits at (buf.x, buf.y) in view space,
            // before the view matrix maps content into it.
            canvas.translate(-buf.x, -buf.y);

            canvas.concat(zoomRot);

            for (TextSelectionLayer layer : layers) {
                layer.paint(canvas, false);
            }
            buf.unlockCanvasAndPost(canvas);
            owner.getTextRenderer().engine.endDraw(key);
        }
    }

    public final RectF getBounds(int startLine, int startOffset, int endLine,
                                 int endOffset) {
        TextRenderer renderer = owner.getTextRenderer();
        RectF rect = geometry.innerRect;
        RenderKey key = owner.getRenderKey();
        RectF unionLimits = new RectF(0.0f, 0.0f, 0.0f, 0.0f);

        List<RectF> rects = renderer.engine.getRangeRects(key, rect,
                startLine, startOffset, endLine, endOffset, (byte) 2);
        // A null or empty list leaves the all-zero rectangle, which isEmpty reports as empty, so
        // selectRange rejects the range. For example, (0,0,10,5) and (2,5,8,12) union to
        // (0,0,10,12), which is then shifted by innerRect's left and top.
        if (rects != null && !rects.isEmpty()) {
            unionLimits.set(rects.get(0));
            for (int i = 1; i < rects.size(); i++) {
                RectF next = rects.get(i);
                float left = next.left;
                float top = next.top;
                float right = next.right;
                float bottom = next.bottom;
                if (unionLimits.left > left) {
                    unionLimits.left = left;
                }
                if (unionLimits.top > top) {
                    unionLimits.top = top;
                }
                if (unionLimits.right < right) {
                    unionLimits.right = right;
                }
                if (unionLimits.bottom < bottom) {
                    unionLimits.bottom = bottom;
                }
            }
            unionLimits.offset(rect.left, rect.top);
        }

        return unionLimits;
    }

    void addLayer(int startLine, int startOffset, int endLine, int endOffset) {
        TextSelectionLayer layer = new TextSelectionLayer(owner, owner.getSelectionManager());
        layer.show();
        if (layer.selectRange(startLine, startOffset, endLine, endOffset)) {
            // The pending list is allocated on the first successful selection. The layers list
            // drawn by drawLayers is not changed here.
            if (pendingLayers == null) {
                pendingLayers = new ArrayList<>();
            }
            pendingLayers.add(layer);
        }
    }

    public final String[] getLines() {
        return owner.getTextRenderer().readLines(geometry.innerRect, owner.getRenderKey());
    }

    public final LayerTexture getBuffer() {
        // The buffer is sized only on creation. Later view matrix changes take effect only after a
        // releasing call nulls it.
        if (bitmapBuffer == null) {
            Matrix matrix = owner.getSurface().getViewMatrix();
            Rect rect = geometry.toTextureRect(matrix);
            bitmapBuffer = new LayerTexture(rect);
        }
        return bitmapBuffer;
    }
}
