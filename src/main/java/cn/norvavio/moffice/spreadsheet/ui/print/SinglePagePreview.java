/*
 * Shows one print-preview page bitmap that the user can pan and pinch-zoom. Pages come from a
 * PreviewBridge, which must be set with setPreviewBridge before reset, loadPageBitmap or drawing.
 * loadPageBitmap picks a fit scale, and onDraw paints the bitmap scaled and shifted by the pinch
 * focus (the view's scroll moves the canvas). onTouch handles two-finger pinches itself and then
 * passes each handled event to the GestureDetector, whose onScroll pans through the clamping
 * scrollTo. gestureState is shared between them so that a pinch in progress suppresses panning.
 */
package cn.norvavio.moffice.spreadsheet.ui.print;

import cn.norvavio.moffice.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class SinglePagePreview extends View implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener, View.OnTouchListener {
    /**
     * Set by reset so the next onDraw recomputes the fit scale, while scale is still 1.0, from the
     * view size at draw time.
     */
    private boolean needsFit;
    protected GestureDetector gestureDetector;
    private Bitmap bitmap;
    private PreviewBridge bridge;
    // 1 = scrolling, 2 = pinching, 3 = flinging, 4 = pinch finished
    private int gestureState = 0;
    private Paint paint = new Paint();
    private float scale = 1.0F;

    /**
     * Finger distance when the second pointer went down; pinch moves scale relative to it. Set to
     * 1.0 when a pointer of the pair lifts.
     */
    private float pinchStartSpan;
    /** Scale when the second pointer went down; pinch moves multiply it by the span ratio. */
    private float pinchStartScale = 1.0F;
    /**
     * Pinch focus shifted into scrolled content coordinates; onDraw offsets the bitmap by this
     * point times (scale - 1). It is zero when no pinch is active.
     */
    private PointF contentFocus;
    private PointF focusPoint;

    public SinglePagePreview(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.setOnTouchListener(this);
        setFocusable(true);
        setClickable(true);
        setLongClickable(true);

        contentFocus = new PointF();
        focusPoint = new PointF();

        gestureDetector = new GestureDetector(context, this);
    }

    /**
     * Takes the larger of the two view-to-bitmap ratios and returns it only when it lies strictly
     * between 0 and 1, otherwise 1.0, so a page is shrunk but never enlarged. Example: a 600x800
     * view and a 1200x1000 bitmap give 0.5 and 0.8, so 0.8; a zero-size view gives 0 and falls
     * back to 1.0.
     */
    private float computeFitScale(float width, float height) {
        float scale = getWidth() / width;
        float scaleY = getHeight() / height;
        if (!(scale > scaleY)) {
            scale = scaleY;
        }
        if ((scale < 1.0F) && (scale > 0.0F)) {
            return scale;
        }

        return 1.0F;
    }

    private void toContentCoords(PointF screen, PointF out) {
        float x = screen.x + getScrollX();
        float y = screen.y + getScrollY();
        out.x = x;
        out.y = y;
    }

    /**
     * Euclidean distance between pointers 0 and 1; the event must carry at least two pointers.
     */
    private static float pointerSpacing(MotionEvent event) {
        float x = event.getX(0);
        float y = event.getY(0);
        x -= event.getX(1);
        y -= event.getY(1);

        return FloatMath.sqrt(x * x + y * y);
    }

    /** While busy (a page being prepared) the page does not move. */
    private boolean busy;

    public final void setBusy(boolean busy) {
        this.busy = busy;
    }

    /**
     * Shows the next (forward) or the previous page from the bridge, fitted to the view; false
     * when there is no such page or the view is busy, the shown page then stays.
     */
    public final boolean moveBy(boolean forward) {
        if (busy) {
            return false;
        }
        Bitmap page = forward ? this.bridge.nextPage() : this.bridge.previousPage();
        if (page == null) {
            return false;
        }
        this.bitmap = page;
        this.contentFocus.set(0.0F, 0.0F);
        super.scrollTo(0, 0);
        this.scale = computeFitScale(page.getWidth(), page.getHeight());
        invalidate();
        return true;
    }

    public final void clear()
    {
        this.bitmap = null;
    }

    /**
     * Drops the bitmap and, when isFitScale is true, asks for the next page up to getPageCount
     * times until one arrives. It then clears the pinch focus and the scroll position and marks
     * the next draw to refit.
     */
    public final void reset(boolean isFitScale) {
        this.bitmap = null;
        if (isFitScale) {
            for (int i = 0; i < this.bridge.getPageCount(); i++) {
                loadPageBitmap(true);
                if (this.bitmap != null)
                    break;
            }
        }

        this.needsFit = true;

        this.contentFocus.set(0.0F, 0.0F);
        super.scrollTo(0, 0);
    }

    /**
     * When isFitScale is true the view advances with nextPage; when false it steps back with
     * prevPage. On a null page the previous bitmap is kept and false is returned, although
     * scale is still reset to 1.0. On success the view scrolls to the origin, refits and redraws.
     */
    public final boolean loadPageBitmap(boolean isFitScale) {
        Bitmap previous = this.bitmap;
        if (isFitScale)
            this.bitmap = this.bridge.nextPage();
        else {
            this.bitmap = this.bridge.prevPage();
        }

        this.scale = 1.0F;
        boolean success;
        if (this.bitmap != null) {
            super.scrollTo(0, 0);

            this.scale = computeFitScale(this.bitmap.getWidth(), this.bitmap.getHeight());

            invalidate();
            success = true;
        } else {
            this.bitmap = previous;
            success = false;
        }

        return success;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e)
    {
        this.bridge.setFullScreen(false);
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if (!this.willNotDraw()) {
            this.paint.reset();
            if ((this.bitmap != null) && (!this.bitmap.isRecycled())) {
                // Only a scale still at 1.0 is refit, so a zoom chosen by pinching survives later
                // draws.
                if ((this.needsFit) && (this.scale == 1.0F)) {
                    this.scale = computeFitScale(this.bitmap.getWidth(), this.bitmap.getHeight());
                    this.needsFit = false;
                }

                // The canvas is scaled first, so the offsets below are in bitmap units. Example:
                // contentFocus (100, 50) at scale 1.2 gives offsets of 20 and 10, truncated to
                // int. The view's scroll already moves the canvas, so the page is not shifted by it
                // again (it moved twice as far as the finger).
                canvas.scale(this.scale, this.scale);
                float left = 3;
                float top = 3;

                int offX = (int)(this.contentFocus.x * (this.scale - 1.0F));
                int offY = (int)(this.contentFocus.y * (this.scale - 1.0F));
                canvas.drawBitmap(this.bitmap, left - offX, top - offY, this.paint);
            } else if (this.bitmap == null) {
                this.bridge.showMessage(R.string.public_data_loading);
            }
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        this.gestureState = 3;
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Panning is ignored while a pinch is active, so two-finger moves only zoom.
        if (this.gestureState != 2) {
            scrollBy((int)distanceX, (int)distanceY);
            this.gestureState = 1;
        }

        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Masking with 0xFF strips the pointer index from the action. Actions other than the four
        // handled return false without reaching the gesture detector.
        switch (event.getAction() & 0xFF)
        {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_POINTER_DOWN:
            // Only the moment a second finger lands starts a pinch. Its span, midpoint and
            // content-space focus are captured, and state 2 blocks panning.
            if (event.getPointerCount() == 2) {
                this.pinchStartSpan = pointerSpacing(event);
                this.pinchStartScale = this.scale;
                this.focusPoint.x = ((event.getX(0) + event.getX(1)) / 2.0F);
                this.focusPoint.y = ((event.getY(0) + event.getY(1)) / 2.0F);
                toContentCoords(this.focusPoint, this.contentFocus);
                this.gestureState = 2;
            }

            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_POINTER_UP:
            // The count still includes the lifting finger, so 2 here means the pinch is ending;
            // state 4 lets onScroll pan again.
            if (event.getPointerCount() == 2) {
                this.pinchStartSpan = 1.0F;
                if (this.gestureState == 2) {
                    this.gestureState = 4;
                    this.focusPoint.set(0.0F, 0.0F);
                    this.contentFocus.set(0.0F, 0.0F);
                }
            }

            break;
        case MotionEvent.ACTION_MOVE:
            if ((event.getPointerCount() == 2) && (this.gestureState == 2)) {
                float span = pointerSpacing(event);
                // Spans of 10 pixels or less are skipped, which keeps the ratio away from
                // near-zero distances.
                if (span > 10.0F) {
                    // Example: a start span of 200, a current span of 240 and a start scale of 1.0
                    // give 1.2. The result is clamped to 0.5..1.5, and the view redraws only if the
                    // value changed.
                    float newScale = span / this.pinchStartSpan * this.pinchStartScale;
                    if (newScale < 0.5F)
                        newScale = 0.5F;
                    else if (newScale > 1.5F) {
                        newScale = 1.5F;
                    }
                    if (newScale != this.scale) {
                        toContentCoords(this.focusPoint, this.contentFocus);
                        this.scale = newScale;
                        invalidate();
                    }
                }
            }
            break;
        default:
            return false;
        }
        return this.gestureDetector.onTouchEvent(event);
    }

    /**
     * Clamps each axis to 0..bitmap size in unscaled bitmap pixels, or to 0 when there is no
     * bitmap, and calls the base scroll only on a change. scrollBy in onScroll goes through this
     * override, so panning is clamped too. Example: with width 800, x -5 gives 0 and x 900 gives
     * 800.
     */
    @Override
    public void scrollTo(int x, int y)
    {
        int scrollX = getScrollX();
        int scrollY = getScrollY();

        int width = this.bitmap != null ? this.bitmap.getWidth() : 0;
        int height = this.bitmap != null ? this.bitmap.getHeight() : 0;

        int xlimit = x <= width ? x < 0 ? 0 : x : width;
        int ylimit = y <= height ? y >= 0 ? y : 0 : height;

        if ((scrollX != xlimit) || (scrollY != ylimit))
            super.scrollTo(xlimit, ylimit);
    }

    public void setPreviewBridge(PreviewBridge bridge)
    {
        this.bridge = bridge;
    }
}
