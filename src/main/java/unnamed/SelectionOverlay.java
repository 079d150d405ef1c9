/*
 * Paints editing overlays on a SlideView. For a text selection it draws translucent highlights
 * with handle bitmaps at the two ends; for a selected shape it draws a grey outline with round
 * handles. Callers set state through setFrame, setShowFrame and the other setters, and the view's
 * drawing code then calls drawSelection or drawFrame with its canvas. Both methods share one Paint
 * and set its colour and style before each use, but the stroke width of 4 set in drawFrame stays
 * on the paint afterwards. The handle image is decoded once into a static field shared by all
 * instances.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import cn.norvavio.moffice.R;

import cn.norvavio.moffice.presentation.ui.views.SlideView;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 编辑进行绘图
 * 
 */
public final class SelectionOverlay {

    private boolean pressed;

    /**
     * 是否显示边框
     */
    private boolean showFrame;

    private boolean showHandles;

    private ColorHolder handleColor;

    private Source startBounds;
    private Source resizeBounds;

    private RectF rectA;
    private RectF rectB;

    /**
     * 边框的区域
     */
    private RectF frame;

    /**
     * 控制点半径
     */
    private int radius;

    private int hitPadding;

    private SlideView slideView;

    private Paint paint;

    private int handleSize;
    public static Bitmap handleBitmap;

    public SelectionOverlay(SlideView slideView) {
        super();
        this.showHandles = false;
        this.pressed = false;
        this.showFrame = false;
        this.handleColor = new ColorHolder(-13002241);

        this.startBounds = new Source();
        this.resizeBounds = new Source();
        this.rectA = new RectF();
        this.rectB = new RectF();
        this.frame = new RectF();

        this.radius = 6;
        this.hitPadding = 15;
        this.handleSize = 30;
        this.slideView = slideView;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Places a handle bitmap centred horizontally on an edge of s, with the start handle above the
     * top and the end handle below the bottom. In horizontal, unmirrored text the start uses the
     * left edge and the end the right; otherwise the sides swap. With left 100, top 50 and a 40x60
     * bitmap, the start handle goes at (80, -10).
     */
    private void drawHandle(Canvas canvas, Source s, boolean start) {
        if (handleBitmap == null)
            handleBitmap = BitmapFactory.decodeResource(slideView.getResources(),
                    R.drawable.mark_forground);
        FloatPoint point = new FloatPoint();

        if (TextDirection.HORZ.equals(slideView.getEditor().getTextDirection()) && !slideView.getLayoutInfo().isMirrored()) {
            if (start) {
                // getWidth()/2 is integer division, so a 41-pixel-wide bitmap is shifted by 20.
                point.setX(s.getLeft() - handleBitmap.getWidth() / 2);
                point.setY(s.getTop() - handleBitmap.getHeight());
            } else {
                point.setX(s.getRight() - handleBitmap.getWidth() / 2);
                point.setY(s.getBottom());
            }
        } else {
            if (start) {
                point.setX(s.getRight() - handleBitmap.getWidth() / 2);
                point.setY(s.getTop() - handleBitmap.getHeight());
            } else {
                point.setX(s.getLeft() - handleBitmap.getWidth() / 2);
                point.setY(s.getBottom());
            }
        }

        canvas.drawBitmap(handleBitmap, point.getX(), point.getY(), paint);
    }

    /**
     * 设置边框的源
     * 
     * @param s
     */
    public final void setFrame(Source s) {
        // Replaces frame with the RectF made from s, so drawFrame draws whatever was set last.
        frame = RectUtils.toRectF(s);
    }

    /**
     * 判断是否显示边框
     */
    public final boolean isShowFrame() {
        return showFrame;
    }

    /**
     * 获取边框
     */
    public final RectF getFrame() {
        return frame;
    }

    /**
     * 判断是否显示边框控制点
     */
    public final boolean isShowHandles() {
        return showHandles;
    }

    /**
     * 绘制选中区域
     * 
     * @param canvas
     * @param frames
     */
    public final void drawSelection(Canvas canvas, ArrayList<Source> frames) {
        // frames must hold at least one entry, since the first one is read here and again below.
        String s = "size:" + frames.size() + "|" + frames.get(0).getWidth();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x88a5bae7);

        canvas.save();

        // Each frame is mapped to view bounds through the editor's coordinate mapper before being
        // filled.
        Iterator frameIterator = frames.iterator();
        while (frameIterator.hasNext())
            canvas.drawRect(RectUtils.toRectF(slideView
                    .getEditor().getCoordinateMapper().toViewBounds((Source) frameIterator.next())), paint);

        // Handles go on the first and last frames only, so with a single frame both land on it.
        drawHandle(canvas, slideView.getEditor().getCoordinateMapper().toViewBounds(frames.get(0)), true);
        drawHandle(canvas, slideView.getEditor().getCoordinateMapper().toViewBounds(frames.get(frames.size() - 1)), false);

        canvas.restore();
    }

    /**
     * 绘制选中边框
     * 
     * @param canvas
     * @param canvasBounds
     */
    public final void drawFrame(Canvas canvas, Rect canvasBounds) {
        // Draws only for shape selections, with showFrame set and a frame given.
        if ((showFrame) && slideView.selectionType.equals(SlideView.SelectionType.SHAPE)) {
            if (frame != null) {
                canvas.save();
                canvas.clipRect(canvasBounds);
                // Draws the outline first, then a translucent fill over the same rectangle, then
                // the handle circles.
                paint.setColor(0xff888888);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(4.0F);
                canvas.drawRect(frame, paint);
                paint.setColor(0x88ffffff);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawRect(frame, paint);
                paint.setColor(0xff888888);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(frame.left, frame.top, radius, paint);
                canvas.drawCircle(frame.right, frame.top, radius, paint);
                canvas.drawCircle(frame.left, frame.bottom, radius, paint);
                canvas.drawCircle(frame.right, frame.bottom, radius, paint);
                // Edge midpoints: a frame (10,20)-(110,80) puts them at (60,20), (10,50), (110,50)
                // and (60,80).
                canvas.drawCircle(frame.left + frame.width() / 2.0F, frame.top, radius, paint);
                canvas.drawCircle(frame.left, frame.top + frame.height() / 2.0F, radius, paint);
                canvas.drawCircle(frame.left + frame.width(), frame.top + frame.height() / 2.0F, radius, paint);
                canvas.drawCircle(frame.left + frame.width() / 2.0F, frame.top + frame.height(), radius, paint);
                canvas.drawCircle(frame.left, frame.top, radius, paint);
                canvas.drawCircle(frame.right, frame.top, radius, paint);
                canvas.drawCircle(frame.left, frame.bottom, radius, paint);
                canvas.drawCircle(frame.right, frame.bottom, radius, paint);
                canvas.restore();
                return;
            }
        }
    }

    /**
     * 设置边框显示状态
     * 
     * @param showFrame
     */
    public final void setShowFrame(boolean showFrame) {
        this.showFrame = showFrame;
    }

    /**
     * 设置句柄显示状态
     * 
     * @param showHandles
     */
    public final void setShowHandles(boolean showHandles) {
        this.showHandles = showHandles;
    }

    /**
     * 设置重置的边框
     * 
     * @param x
     * @param y
     * @param w
     * @param h
     */
    public final void setResizeBounds(float x, float y, float w, float h) {
        // Updates the existing resizeBounds object in place instead of replacing it.
        resizeBounds.setLeft(x);
        resizeBounds.setTop(y);
        resizeBounds.setWidth(w);
        resizeBounds.setHeight(h);
    }
}
