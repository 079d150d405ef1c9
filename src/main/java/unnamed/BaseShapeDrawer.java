/*
 * Abstract LayerRenderer base that paints a layer in a fixed order on every draw call: content,
 * then overlay, then the header corner box. draw() empties the shared bounds Rect. Subclasses then
 * fill in drawContent and drawOverlay. Last, drawSelection reuses bounds to fill and outline the
 * box spanned by the row-header width and column-header height. The bounds and path objects are
 * reused across calls rather than allocated per frame.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

public abstract class BaseShapeDrawer implements LayerRenderer {
    /**
     * Scratch rectangle refilled by drawSelection on each pass; destroy() sets it to null, so
     * draw() must not run after destroy().
     */
    protected Rect bounds;
    protected Path path;

    public BaseShapeDrawer() {
        this.bounds = new Rect();
        this.path = new Path();
    }

    /**
     * Traces the left, bottom and right edges, from the top-left corner to the top-right corner.
     * The top edge is only added by close() when AppConfig2.isPadScreen is set; otherwise the
     * outline stays open at the top. The style's border settings are applied to paint before
     * stroking.
     */
    protected final void drawRectPath(PaintStyle style, Rect rect, Canvas canvas, Paint paint) {
        this.path.rewind();
        this.path.moveTo((float)rect.left, (float)rect.top);
        this.path.lineTo((float)rect.left, (float)rect.bottom);
        this.path.lineTo((float)rect.right, (float)rect.bottom);
        this.path.lineTo((float)rect.right, (float)rect.top);
        if (AppConfig2.isPadScreen) {
            this.path.close();
        }

        style.applyBorder(paint);
        canvas.drawPath(this.path, paint);
    }

    /**
     * Same as drawFilledTextBox except it uses the highlight paint and passes true to
     * TextPainter.drawText. A null text draws only the background rectangle.
     */
    protected void drawTextBox(String text, PaintStyle style, Canvas canvas, Paint paint, Rect rect) {
        style.applyHighlight(paint);
        canvas.drawRect(rect, paint);
        if (text != null) {
            style.applyText(paint, false, false);
            TextPainter.drawText(canvas, paint, text, rect, true);
        }

    }

    @Override
    public boolean draw(Canvas canvas, Paint paint, VisibleRange range, GridMetrics metrics) {
        this.bounds.setEmpty();
        this.drawContent(canvas, paint, range, metrics);
        this.drawOverlay(canvas, paint, range, metrics);
        // Drawn after content and overlay, so the corner box lies on top of whatever they painted
        // there.
        this.drawSelection(canvas, paint, metrics);
        return true;
    }

    protected abstract void drawContent(Canvas canvas, Paint paint, VisibleRange range, GridMetrics metrics);

    protected abstract void drawOverlay(Canvas canvas, Paint paint, VisibleRange range, GridMetrics metrics);

    protected void drawSelection(Canvas canvas, Paint paint, GridMetrics metrics) {
        int headerHeight = metrics.getColumnHeaderHeight();
        int headerWidth = metrics.getRowHeaderWidth();
        int left = metrics.getHeaderLeft();
        int top = metrics.getHeaderTop();
        this.bounds.left = left;
        this.bounds.top = top;
        // Example: header left 0, top 0, row-header width 40 and column-header height 20 give
        // bounds (0, 0, 40, 20).
        this.bounds.right = headerWidth + this.bounds.left;
        this.bounds.bottom = headerHeight + this.bounds.top;
        metrics.paintStyle.applyFill(paint);
        canvas.drawRect(this.bounds, paint);
        // The fill is drawn first and the outline after it, so the border sits on top of the fill.
        this.drawRectPath(metrics.paintStyle, this.bounds, canvas, paint);
    }

    protected void drawFilledTextBox(String text, PaintStyle style, Canvas canvas, Paint paint, Rect rect) {
        style.applyFill(paint);
        canvas.drawRect(rect, paint);
        if (text != null) {
            style.applyText(paint, false, false);
            TextPainter.drawText(canvas, paint, text, rect, false);
        }

    }

    @Override
    public void destroy() {
        this.bounds = null;
    }
}
