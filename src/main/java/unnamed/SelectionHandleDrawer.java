/*
 * Base for drawing the two selection handles, each a vertical bar along a rect's side ending in a
 * rounded knob. Subclasses fill leftRect and rightRect in view coordinates inside drawSelection,
 * call drawHandles, then call notifyHandleMoved so the listener can read the rects back through
 * getRect. The knob path and paint are built on first draw and reused.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import cn.norvavio.moffice.pdf.reader.PDFRenderView_Logic;

public abstract class SelectionHandleDrawer {
    private Paint handlePaint;
    private Path handlePath;
    private int strokeWidth;
    private int handleLength;
    private final int handleCount;
    /**
     * Knob widths, cached for all instances on first draw; until then getHandleWidth returns 0 for
     * that device type.
     */
    private static int handleWidthPhone;
    private static int handleWidthPad;
    protected RectF leftRect;
    protected RectF rightRect;
    protected PDFRenderView_Logic renderView;
    private HandleListener listener;

    public SelectionHandleDrawer(PDFRenderView_Logic view, HandleListener listener) {
        this.handleCount = 2;
        this.handleLength = 0;
        this.leftRect = new RectF();
        this.rightRect = new RectF();
        this.renderView = view;
        this.listener = listener;
        // Keep the stroke width even
        if ((this.strokeWidth = (int)(2.0F * DisplayUtil.getScale())) % 2 != 0) {
            ++this.strokeWidth;
        }

        this.handleLength = (int)(20.0F * DisplayUtil.getScale());
    }

    private void drawHandle(Canvas start, RectF destination, boolean isLeft) {
        float x;
        float y;
        float bottom;
        if (this.handlePath == null) {
            if (DisplayUtil.isPhone()) {
                if (handleWidthPhone == 0) {
                    handleWidthPhone = (int)(20.0F * DisplayUtil.getScale());
                }

                x = (float)handleWidthPhone;
            } else {
                if (handleWidthPad == 0) {
                    handleWidthPad = (int)(30.0F * DisplayUtil.getScale());
                }

                x = (float)handleWidthPad;
            }

            // The knob path runs from the origin along the top to the midpoint, then around three
            // quarters of a circle of diameter w clockwise from the top, and closes back to the
            // origin. The result is a circle with one square corner at the origin.
            y = x / 2.0F;
            Path right = new Path();
            right.moveTo(0.0F, 0.0F);
            right.lineTo(y, 0.0F);
            bottom = x;
            RectF halfSize = new RectF(0.0F, 0.0F, bottom, bottom);
           double endX = -90.0D;
           double SweepAngle = 270.0D;
            right.arcTo(halfSize, (float)endX, (float)SweepAngle);
            right.close();
            this.handlePath = right;
        }

        Path path = this.handlePath;
        if (this.handlePaint == null) {
            Integer handleColor = Integer.valueOf(-16218128);
            int argb = ColorUtil.withAlpha(handleColor.intValue(), 1.0F);
            // Flag 1 is Paint.ANTI_ALIAS_FLAG.
            this.handlePaint = new Paint(1);
            this.handlePaint.setColor(argb);
        }
        Paint paint = this.handlePaint;
        y = destination.top;
        x = isLeft ? destination.left : destination.right;
        bottom = destination.bottom;
        start.save();
        start.translate(x, y);
        // The bar runs from the rect's top to handleLength past its bottom, along the left edge
        // for the start and the right edge for the end.
        start.drawRect(0.0F, 0.0F, (float)this.strokeWidth, bottom - y + (float)this.handleLength, paint);
        start.restore();
        start.save();
        // Rotating by 45 degrees turns the square corner upward, so the knob hangs below the bar's
        // lower end, centred on the stroke.
        start.translate((float)(this.strokeWidth / 2) + x, (float)this.handleLength + bottom - (float)this.strokeWidth);
        start.rotate(45.0F);
        start.drawPath(path, paint);
        start.restore();
    }

    public static float getHandleWidth(boolean isPhone) {
        return isPhone ? (float)handleWidthPhone : (float)handleWidthPad;
    }

    protected final void drawHandles(Canvas canvas, RectF leftRect, RectF rightRect) {
        if (leftRect != null) {
            this.drawHandle(canvas, leftRect, true);
        }

        if (rightRect != null) {
            this.drawHandle(canvas, rightRect, false);
        }

    }

    public final void notifyHandleMoved() {
        if (this.listener != null) {
            this.listener.onHandleMoved();
        }

    }

    public abstract void drawSelection(Canvas canvas);

    public final int getStrokeWidth() {
        return this.strokeWidth;
    }

    public final int getHandleLength() {
        return this.handleLength;
    }

    public final RectF getRect(boolean isLeft) {
        return isLeft ? this.leftRect : this.rightRect;
    }

    public final void dispose() {
        // Without a view, drawSelection in both subclasses returns at once.
        this.renderView = null;
    }

    public interface HandleListener {
        void onHandleMoved();
    }
}
