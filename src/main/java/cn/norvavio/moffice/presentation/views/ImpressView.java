/*
 * A custom Android view that paints a screen-sized rendered frame plus bitmaps of the slides
 * before and after the current one, and turns touches into panning, pinch zoom, slide changes and
 * edit actions on the hosting Presentation activity. Every touch passes through onTouchEvent,
 * which feeds a GestureDetector and a ScaleDetector and then handles down, move and up itself.
 * ACTION_DOWN loads the neighbour slides into two SlideHolders, ACTION_MOVE shifts the ZoomLayer
 * offset and repositions them through the compute methods, and ACTION_UP moves to a neighbour or
 * rolls back through the ScrollController. attachPresentation, setMidVp and setRoolBack supply the
 * state that touch handling reads.
 */
package cn.norvavio.moffice.presentation.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Toast;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.presentation.EditManager;
import cn.norvavio.moffice.presentation.EditPpt;
import cn.norvavio.moffice.presentation.PresentationUtil;
import cn.norvavio.moffice.presentation.Presentation;
import cn.norvavio.moffice.presentation.ScrollController;
import cn.norvavio.moffice.presentation.SlideProvider;

import unnamed.Units;
import unnamed.BitmapHolder;
import unnamed.UnitConverter;
import unnamed.MapUnit;
import unnamed.ViewMode;
import unnamed.HitResult;
import unnamed.ScreenMetrics;
import unnamed.FloatPoint;
import unnamed.ZoomLayer;
import unnamed.ContentRect;

/**
 * The view is also its own double-tap, gesture and scale listener, so the detectors built in
 * attachPresentation call back into the on* methods below while onTouchEvent is running.
 */
public class ImpressView
extends View
implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener {
    /**
     * Main frame drawn at the origin in onDraw; it is null until attachPresentation or setBitmap
     * runs.
     */
    private Bitmap bitmap;
    /**
     * Read on every touch once the gesture detector exists, so setRoolBack must have run before
     * the first touch after attachPresentation.
     */
    private ScrollController scrollController;
    /**
     * Touch origin for pan deltas; it is moved to the current point after each accepted move, so
     * each delta covers only the travel since the last one.
     */
    private float downX;
    private float downY;
    /**
     * Set by onFling, which the gesture detector calls while it handles ACTION_UP. That call comes
     * before the switch in onTouchEvent, so the up branch reads this event's velocity. ACTION_DOWN
     * clears both values.
     */
    private float flingVelocityX;
    private float flingVelocityY;
    private GestureDetector gestureDetector;
    private ScaleDetector scaleDetector;
    private ContentRect contentRect;
    /**
     * Viewport whose offset and scale place the current slide on screen; while it is null, every
     * compute method treats the offset as 0 and panning does not move anything.
     */
    private ZoomLayer midViewport = null;
    /**
     * Set when a pinch ends so that the next move only resets the touch origin and does not pan by
     * the distance the fingers travelled during the pinch.
     */
    private boolean scaleEnded = false;
    /**
     * Holders for the slide after and before the current one; onDraw draws them at their left/top,
     * and the up handler picks one of them as the target.
     */
    private SlideHolder nextHolder;
    private SlideHolder prevHolder;
    private Presentation presentation;
    /**
     * Set on ACTION_UP when the fling velocity and holder position count as a swipe, and cleared
     * once used, so a swipe is handled only once.
     */
    private boolean verticalSwipe = false;
    private boolean horizontalSwipe = false;
    /**
     * Gap between neighbouring slides; the compute methods and thresholds add the literal 20
     * directly.
     */
    private final int slideSpacing;
    /**
     * Height of the main toolbar, read from resources in attachPresentation and added to the next
     * slide's vertical swipe threshold.
     */
    public int toolbarHeight;

    /**
     * Casts the context to Presentation, so inflating this view under any other Context throws
     * ClassCastException.
     */
    public ImpressView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.slideSpacing = 20;
        this.scaleEnded = false;
        this.nextHolder = new SlideHolder();
        this.prevHolder = new SlideHolder();
        this.horizontalSwipe = false;
        this.verticalSwipe = false;
        this.contentRect = new ContentRect();
        this.presentation = (Presentation) context;
        this.setFocusable(true);
    }

    private void setTouchOrigin(float x, float y) {
        this.downX = x;
        this.downY = y;
    }

    /**
     * Passes the value through UnitConverter.convert with MAP_EMU and MAP_PIXELY and the display's
     * horizontal dpi; the move handler applies it to finger deltas before dividing by the zoom
     * scale.
     */
    private static float emuToPixels(float value) {
        return UnitConverter.convert(MapUnit.MAP_EMU, MapUnit.MAP_PIXELY, value, ScreenMetrics.getDisplayDpiX());
    }

    /**
     * Needs an existing bitmap, because it calls recycle without a null check. The replacement is
     * screen-sized RGB_565 at two bytes per pixel, for example 1080 × 1920 × 2 = 4,147,200 bytes.
     */
    public final void resetBitmap() {
        this.bitmap.recycle();
        this.bitmap = null;
        this.bitmap = Bitmap.createBitmap((int) ScreenMetrics.getDisplayWidth(), (int) ScreenMetrics.getDisplayHeight(), Bitmap.Config.RGB_565);
    }

    /**
     * Left edge of the next slide in horizontal scrolling, which is the right edge of the current
     * slide on screen plus the 20 gap. Example with a slide 1000 px wide at scale 1: offset x 0
     * gives 1000 + 20 = 1020, and offset x 200 gives 800 + 20 = 820. A negative result returns 0
     * with no gap.
     */
    public final int computeLeftOffset() {
        int n = 0;
        int offset;
        if (this.midViewport != null && this.midViewport != null) {
            float x = this.midViewport.getOffset().getX();
            float scaleX = this.midViewport.getScaleX();
            float slideWidth = PresentationUtil.getSlideWidth(this.presentation.getCurrentSlideIndex());
            // The branch is chosen by the sign of the viewport's x offset; a negative offset
            // converts slideWidth − x in one step instead of subtracting converted pixels.
            if (x >= 0.0f) {
                float width = (int) Units.toPixelsX(PresentationUtil.getSlideWidth(this.presentation.getCurrentSlideIndex()));
                offset = (int) (this.midViewport.getScaleX() * width) - (int) (Units.toPixelsX(x) * scaleX);
            } else {
                offset = (int) (Units.toPixelsX(slideWidth - x) * scaleX);
            }
        } else {
            offset = 0;
        }
        return offset >= 0 ? offset + 20 : n;
    }

    /**
     * Top edge of the next slide in vertical scrolling, the bottom of the current slide plus 20.
     * Example: height 800 px, scale 1, offset y 0 gives 820. A result above the content rect's top
     * is pinned to that top with no gap, so the next slide never starts above the content area.
     */
    public final int computeTopOffset() {
        int n = 0;
        if (this.midViewport != null && this.midViewport != null) {
            float y = this.midViewport.getOffset().getY();
            float scaleY = this.midViewport.getScaleY();
            float slideHeight = PresentationUtil.getSlideHeight(this.presentation.getCurrentSlideIndex());
            // Here the branch follows whether the presentation zoom is at or above the fit scale,
            // not the sign of the offset as in computeLeftOffset.
            if (this.presentation.getZoom() >= this.scrollController.getFitScale()) {
                float height = (int) Units.toPixelsY(PresentationUtil.getSlideHeight(this.presentation.getCurrentSlideIndex()));
                n = (int) (this.midViewport.getScaleY() * height) - (int) (Units.toPixelsY(y) * scaleY);
            } else {
                n = (int) (Units.toPixelsX(slideHeight - y) * scaleY);
            }
        }
        if (n < this.contentRect.getTop()) {
            n = (int) this.contentRect.getTop();
        } else {
            n += 20;
        }
        return n;
    }

    /**
     * Left edge of the previous slide in horizontal scrolling: minus the scaled offset, minus the
     * current slide's width times the scroll ratio, minus 20. Example: offset 0 and a size of 1000
     * px give −1020, one slide plus the gap off the left edge. A positive result is pinned to 0.
     */
    public final int computeRightLimit() {
        int n;
        if (this.midViewport != null && this.midViewport != null) {
            float x = this.midViewport.getOffset().getX();
            float y = this.midViewport.getOffset().getY();
            float scaleX = this.midViewport.getScaleX();
            int current = this.presentation.getCurrentSlideIndex();
            int size;
            // The ratio comes from the horizontal or vertical table according to the scroll
            // direction, and is always applied to the current slide's width.
            if (this.presentation.isHorizontalScroll()) {
                float slideWidth = PresentationUtil.getSlideWidth(current);
                size = (int) (PresentationUtil.getHorizontalRatio(current) * slideWidth);
            } else {
                float slideWidth = PresentationUtil.getSlideWidth(current);
                size = (int) (PresentationUtil.getVerticalRatio(current) * slideWidth);
            }
            int sizePixels = (int) Units.toPixelsX(size);
            // Both branches give −toPixelsX(x)·scaleX − sizePixels, because truncating −a gives
            // the same int as negating truncated a.
            if (y >= 0.0f) {
                n = (int) (-Units.toPixelsX(x) * scaleX) - sizePixels;
            } else {
                n = -sizePixels - (int) (Units.toPixelsX(x) * scaleX);
            }
        } else {
            n = 0;
        }
        if (n > 0) {
            n = 0;
        } else {
            n -= 20;
        }
        return n;
    }

    /**
     * Top edge of the previous slide in vertical scrolling, which uses prevHolder's own bitmap
     * height, so its slide must be set first or the height counts as 0. Example: height 800 and
     * offset 0 give −820. A result below the content top, meaning further down the screen, is
     * pinned to that top.
     */
    public final int computeBottomLimit() {
        float offsetY;
        int n = 0;
        if (this.midViewport != null && this.midViewport != null) {
            offsetY = this.midViewport.getOffset().getY();
            float scaleY = this.midViewport.getScaleY();
            n = (int) (-this.prevHolder.getSlideHeight() - Units.toPixelsX(offsetY) * scaleY);
        }
        if (n > this.contentRect.getTop()) {
            n = (int) this.contentRect.getTop();
            return n;
        }
        return n - 20;
    }

    /**
     * Only the axis of the current scroll direction is updated; the other coordinate keeps the
     * centred value set on ACTION_DOWN.
     */
    public final void updateSlidePositions() {
        if (this.presentation.isHorizontalScroll()) {
            this.nextHolder.left = this.computeLeftOffset();
            this.prevHolder.left = this.computeRightLimit();
            return;
        }
        this.nextHolder.top = this.computeTopOffset();
        this.prevHolder.top = this.computeBottomLimit();
    }

    /**
     * Hides both neighbours and frees their bitmaps; onDraw then skips them, and the size getters
     * return 0 until the next ACTION_DOWN reloads them.
     */
    public final void releaseSlides() {
        this.prevHolder.visible = false;
        this.nextHolder.visible = false;
        this.prevHolder.recycle();
        this.nextHolder.recycle();
    }

    public final Bitmap getBitmap() {
        return this.bitmap;
    }

    /**
     * Until this runs, gestureDetector is null and onTouchEvent consumes every event without
     * acting. It allocates the main frame at screen size and builds both detectors with this view
     * as the listener.
     */
    public final void attachPresentation(Presentation presentation) {
        this.presentation = presentation;
        this.bitmap = Bitmap.createBitmap((int) ScreenMetrics.getDisplayWidth(), (int) ScreenMetrics.getDisplayHeight(), Bitmap.Config.RGB_565);
        this.gestureDetector = new GestureDetector(this.presentation, this);
        this.scaleDetector = new ScaleDetector(this.presentation, this);
        this.toolbarHeight = (int) this.presentation.getResources().getDimension(R.dimen.ppt_maintoolbar_height);
    }

    @Override
    public boolean onDoubleTap(MotionEvent motionEvent) {
        // Only the two edit modes react. A hit on a shape prepares the shared EditManager with the
        // document, shape index and slide. When prepare succeeds and there is an edit target,
        // EditPpt starts with request code 0. When prepare fails, a "nothing to edit" toast shows.
        // A miss does nothing.
        switch (this.presentation.getViewMode().getMode()) {
            case EDIT_NORMAL:
            case EDIT_FULLSCREEN: {
                HitResult hitResult = this.presentation.hitTest(new FloatPoint(motionEvent.getX(), motionEvent.getY()));
                if (hitResult != null) {
                    int shapeInfo = hitResult.getIndex();
                    EditManager editManager = EditManager.getInstance();
                    if (editManager.prepare(Presentation.getDocument(), shapeInfo, this.presentation.getCurrentSlideIndex(), this.presentation)) {
                        editManager.setScale(this.presentation.getZoom());
                        if (editManager.getEditTarget() != null) {
                            this.presentation.startActivityForResult(new Intent(this.presentation, EditPpt.class), 0);
                        }
                        break;
                    }
                    Toast.makeText(this.presentation, this.presentation.getString(R.string.ppt_nothing_toedit), Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.bitmap != null) {
            canvas.drawBitmap(this.bitmap, 0.0f, 0.0f, new Paint());
        }
        if (this.nextHolder.slide != null && this.nextHolder.slide.getBitmap() != null && this.nextHolder.visible) {
            canvas.drawBitmap(this.nextHolder.slide.getBitmap(), (float) this.nextHolder.left, (float) this.nextHolder.top, new Paint());
        }
        if (this.prevHolder.slide != null && this.prevHolder.slide.getBitmap() != null && this.prevHolder.visible) {
            canvas.drawBitmap(this.prevHolder.slide.getBitmap(), (float) this.prevHolder.left, (float) this.prevHolder.top, new Paint());
        }
    }

    /**
     * Velocities are stored in every mode for the ACTION_UP logic. Direct slide changes happen
     * only in DISPLAY mode with no animation running: a horizontal speed above 150 px/s goes to
     * the next slide when the finger moved left, and to the previous slide when it moved right.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        this.flingVelocityX = velocityX;
        this.flingVelocityY = velocityY;
        float speed = Math.abs(velocityX);
        if (this.presentation.getViewMode().getMode() == ViewMode.DISPLAY && !this.presentation.isAnimating()) {
            if (e2.getX() < e1.getX() && speed > 150.0f) {
                switch (this.presentation.getViewMode().getMode()) {
                    case DISPLAY:
                        this.presentation.nextSlide();
                        break;
                    default:
                        break;
                }
            } else if (e2.getX() > e1.getX() && speed > 150.0f) {
                switch (this.presentation.getViewMode().getMode()) {
                    case DISPLAY:
                        this.presentation.previousSlide();
                        break;
                    default:
                        break;
                }
            }
        }
        this.presentation.dismissPopups();
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
    }

    /**
     * Ignores the parent's measure specs and always asks for the full display size, matching the
     * size of the frame bitmap.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.setMeasuredDimension((int) ScreenMetrics.getDisplayWidth(), (int) ScreenMetrics.getDisplayHeight());
    }

    @Override
    public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        switch (this.presentation.getViewMode().getMode()) {
            case EDIT_NORMAL:
            case EDIT_FULLSCREEN: {
                float scaleFactor = scaleGestureDetector.getScaleFactor();
                this.presentation.zoomAt(new FloatPoint(scaleGestureDetector.getFocusX(), scaleGestureDetector.getFocusY()), scaleFactor);
                break;
            }
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        this.presentation.dismissPopups();
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
        this.scaleEnded = true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        switch (this.presentation.getViewMode().getMode()) {
            case EDIT_NORMAL:
            case EDIT_FULLSCREEN: {
                this.presentation.commitEditing();
                if (!OfficeApp.getInstance().isReadOnly()) {
                    this.presentation.selectAt(motionEvent.getX(), motionEvent.getY());
                }
                break;
            }
            case DISPLAY: {
                if (!OfficeApp.getInstance().isReadOnly()) {
                    this.presentation.toggleToolbar();
                }
                this.presentation.nextSlide();
                break;
            }
            default:
                break;
        }
        this.presentation.dismissPopups();
        this.presentation.hideContextMenu();
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        float deltaX = 0.0f;
        boolean handled;
        if (this.gestureDetector == null) {
            handled = true;
        } else {
            boolean gestureHandled = this.gestureDetector.onTouchEvent(motionEvent);
            if (this.scrollController.isScrolling()) {
                handled = super.onTouchEvent(motionEvent);
            } else {
                float x = motionEvent.getX();
                float y = motionEvent.getY();
                // The custom down/move/up handling runs only when no pinch is in progress.
                // getAction is not masked, so secondary-pointer actions carry index bits and fall
                // to the default case.
                boolean scaleHandled = this.scaleDetector.onTouchEvent(motionEvent);
                if (!this.scaleDetector.isInProgress()) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            this.setTouchOrigin(motionEvent.getX(), motionEvent.getY());
                            this.flingVelocityX = 0.0f;
                            this.flingVelocityY = 0.0f;
                            this.horizontalSwipe = false;
                            this.verticalSwipe = false;
                            // Neighbour setup skips DISPLAY mode and any running scroll animation,
                            // and takes a fresh copy of the content rect first so that positions
                            // use the current layout.
                            if (this.presentation.getViewMode().getMode() != ViewMode.DISPLAY && !this.scrollController.isScrolling()) {
                                this.setContentRect(this.presentation.getContentRect());
                                // In horizontal scrolling both neighbours always use the
                                // full-screen rendering for the current orientation.
                                if (this.presentation.isHorizontalScroll()) {
                                    int nextIndex = this.presentation.getCurrentSlideIndex() + 1;
                                    int prevIndex = this.presentation.getCurrentSlideIndex() - 1;
                                    float nextWidth = PresentationUtil.getSlideWidth(nextIndex);
                                    // A positive width is taken to mean a loadable slide; the
                                    // height result is discarded.
                                    PresentationUtil.getSlideHeight(nextIndex);
                                    if (nextWidth > 0.0f) {
                                        BitmapHolder slideBitmap = SlideProvider.getFullscreenSlide(nextIndex,
                                                this.presentation.getResources().getConfiguration().orientation);
                                        this.nextHolder.setSlide(slideBitmap);
                                        this.nextHolder.visible = true;
                                        this.nextHolder.left = this.computeLeftOffset();
                                        int slideHeight = this.nextHolder.getSlideHeight();
                                        // Vertical centring in the content area, for example a
                                        // content height of 1600, top 100 and slide height 900
                                        // give (1600 − 900) / 2 + 100 = 450. It reads the new
                                        // bitmap's height, so setSlide has to come first.
                                        this.nextHolder.top = ((int) this.contentRect.getHeight() - slideHeight) / 2 + (int) this.contentRect.getTop();
                                        // A neighbour counts as swiped in once it has moved inward
                                        // past this threshold: left of content width + 20 for the
                                        // next slide, right of −(width) − 20 for the previous one.
                                        this.nextHolder.swipeThresholdX = (int) this.contentRect.getWidth() + 20;
                                        this.nextHolder.pageIndex = nextIndex;
                                    } else {
                                        // With no slide on that side, the holder is parked far
                                        // right, hidden and given page index −1, so ACTION_UP
                                        // discards it as a target.
                                        this.nextHolder.left = 9999;
                                        this.nextHolder.visible = false;
                                        this.nextHolder.pageIndex = -1;
                                    }
                                    float prevWidth = PresentationUtil.getSlideWidth(prevIndex);
                                    PresentationUtil.getSlideHeight(prevIndex);
                                    if (prevWidth > 0.0f) {
                                        BitmapHolder slideBitmap = SlideProvider.getFullscreenSlide(prevIndex,
                                                this.presentation.getResources().getConfiguration().orientation);
                                        this.prevHolder.setSlide(slideBitmap);
                                        this.prevHolder.visible = true;
                                        this.prevHolder.left = this.computeRightLimit();
                                        int slideHeight = this.prevHolder.getSlideHeight();
                                        this.prevHolder.top = ((int) this.contentRect.getHeight() - slideHeight) / 2 + (int) this.contentRect.getTop();
                                        this.prevHolder.swipeThresholdX = -(int) this.contentRect.getWidth() - 20;
                                        this.prevHolder.pageIndex = prevIndex;
                                        // This break leaves the whole ACTION_DOWN case, so the
                                        // vertical setup below runs only in vertical scrolling.
                                        break;
                                    }
                                    this.prevHolder.left = 9999;
                                    this.prevHolder.visible = false;
                                    this.prevHolder.pageIndex = -1;
                                    break;
                                }
                                int nextIndex = this.presentation.getCurrentSlideIndex() + 1;
                                int prevIndex = this.presentation.getCurrentSlideIndex() - 1;
                                float nextWidth = PresentationUtil.getSlideWidth(nextIndex);
                                PresentationUtil.getSlideHeight(nextIndex);
                                if (nextWidth > 0.0f) {
                                    // EDIT_FULLSCREEN uses the full-screen rendering, and other
                                    // edit modes use the normal slide rendering.
                                    BitmapHolder slideBitmap = this.presentation.getViewMode().getMode() == ViewMode.EDIT_FULLSCREEN
                                            ? SlideProvider.getFullscreenSlide(nextIndex,
                                            this.presentation.getResources().getConfiguration().orientation)
                                            : SlideProvider.getSlide(nextIndex);
                                    this.nextHolder.setSlide(slideBitmap);
                                    this.nextHolder.visible = true;
                                    int slideWidth = this.nextHolder.getSlideWidth();
                                    this.nextHolder.left = ((int) this.contentRect.getWidth() - slideWidth) / 2 + (int) this.contentRect.getLeft();
                                    // computeTopOffset places the next slide below the current
                                    // one. The later computeBottomLimit needs the previous bitmap
                                    // loaded, which is why setSlide happens before it.
                                    this.nextHolder.top = this.computeTopOffset();
                                    // The toolbar height is added so that the threshold for the
                                    // next slide sits below the content area and the toolbar.
                                    this.nextHolder.swipeThresholdY = (int) this.contentRect.getHeight() + 20 + this.toolbarHeight;
                                    this.nextHolder.pageIndex = nextIndex;
                                } else {
                                    this.nextHolder.left = 9999;
                                    this.nextHolder.visible = false;
                                    this.nextHolder.pageIndex = -1;
                                }
                                float prevWidth = PresentationUtil.getSlideWidth(prevIndex);
                                PresentationUtil.getSlideHeight(prevIndex);
                                if (prevWidth > 0.0f) {
                                    BitmapHolder slideBitmap = this.presentation.getViewMode().getMode() == ViewMode.EDIT_FULLSCREEN
                                            ? SlideProvider.getFullscreenSlide(prevIndex,
                                            this.presentation.getResources().getConfiguration().orientation)
                                            : SlideProvider.getSlide(prevIndex);
                                    this.prevHolder.setSlide(slideBitmap);
                                    this.prevHolder.visible = true;
                                    int slideWidth = this.prevHolder.getSlideWidth();
                                    this.prevHolder.left = ((int) this.contentRect.getWidth() - slideWidth) / 2 + (int) this.contentRect.getLeft();
                                    this.prevHolder.top = this.computeBottomLimit();
                                    // The previous slide's threshold is its own starting top, so
                                    // any downward movement of it passes.
                                    this.prevHolder.swipeThresholdY = this.prevHolder.top;
                                    this.prevHolder.pageIndex = prevIndex;
                                    break;
                                }
                                this.prevHolder.left = 9999;
                                this.prevHolder.visible = false;
                                this.prevHolder.pageIndex = -1;
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            // A swipe needs speed above 150 on one axis, in a direction matching a
                            // neighbour that has passed its threshold. The horizontal test comes
                            // first, and the vertical one is tried only when it fails.
                            if (this.presentation.getViewMode().getMode() != ViewMode.DISPLAY && !this.scrollController.isScrolling()) {
                                if (Math.abs(this.flingVelocityX) > 150.0f && (this.prevHolder.left > this.prevHolder.swipeThresholdX && this.flingVelocityX > 0.0f
                                        || this.nextHolder.left < this.nextHolder.swipeThresholdX && this.flingVelocityX < 0.0f)) {
                                    this.horizontalSwipe = true;
                                } else if (Math.abs(this.flingVelocityY) > 150.0f && (this.prevHolder.top > this.prevHolder.swipeThresholdY && this.flingVelocityY > 0.0f
                                        || this.nextHolder.top < this.nextHolder.swipeThresholdY && this.flingVelocityY < 0.0f)) {
                                    this.verticalSwipe = true;
                                }
                                SlideHolder target = null;
                                // A swipe flag is used only when it matches the scroll direction.
                                // Without a swipe, the holder closer to the screen origin wins if
                                // it lies within half the content size. Example: width 1080,
                                // prev.left −300 and next.left 900 give 300 < 540, so the previous
                                // slide is chosen.
                                if (this.presentation.isHorizontalScroll()) {
                                    if (this.horizontalSwipe) {
                                        target = this.flingVelocityX > 0.0f ? this.prevHolder : this.nextHolder;
                                        this.flingVelocityX = 0.0f;
                                        this.scrollController.stopScroll();
                                        this.horizontalSwipe = false;
                                    } else {
                                        int prevDistance = Math.abs(this.prevHolder.left);
                                        int nextDistance = Math.abs(this.nextHolder.left);
                                        if (Math.min(prevDistance, nextDistance) < this.presentation.getContentRect().getWidth() / 2.0f) {
                                            target = prevDistance < nextDistance ? this.prevHolder : this.nextHolder;
                                        }
                                    }
                                } else if (this.verticalSwipe) {
                                    target = this.flingVelocityY > 0.0f ? this.prevHolder : this.nextHolder;
                                    this.flingVelocityY = 0.0f;
                                    this.scrollController.stopScroll();
                                    this.verticalSwipe = false;
                                } else {
                                    int prevDistance = (int) Math.abs(this.prevHolder.top - this.contentRect.getTop());
                                    int nextDistance = (int) Math.abs(this.nextHolder.top - this.contentRect.getTop());
                                    if (Math.min(prevDistance, nextDistance) < this.presentation.getContentRect().getHeight() / 2.0f) {
                                        target = prevDistance < nextDistance ? this.prevHolder : this.nextHolder;
                                    }
                                }
                                // A target with no slide (page index −1) or with a released bitmap
                                // is dropped, which leads to a rollback.
                                if (target != null && target.pageIndex < 0) {
                                    target = null;
                                }
                                if (target != null && target.slide != null && target.slide.getBitmap() == null) {
                                    target = null;
                                }
                                // The slide index changes only inside the deck's bounds. The
                                // scroll animation still runs, with false for the next slide and
                                // true for the previous one.
                                if (target == this.nextHolder) {
                                    if (this.presentation.getCurrentSlideIndex() < this.presentation.getSlideCount() - 1) {
                                        this.presentation.gotoSlide(this.presentation.getCurrentSlideIndex() + 1);
                                    }
                                    this.scrollController.scrollToSlide(false);
                                    break;
                                }
                                if (target == this.prevHolder) {
                                    if (this.presentation.getCurrentSlideIndex() > 0) {
                                        this.presentation.gotoSlide(this.presentation.getCurrentSlideIndex() - 1);
                                    }
                                    this.scrollController.scrollToSlide(true);
                                    break;
                                }
                                // No usable target, so the scroll controller moves the view back
                                // to the current slide.
                                this.scrollController.rollBack();
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (this.presentation.getViewMode().getMode() != ViewMode.DISPLAY) {
                                // After a pinch, this move only resets the origin, so panning
                                // resumes from where the fingers are now.
                                if (this.scaleEnded) {
                                    this.setTouchOrigin(motionEvent.getX(), motionEvent.getY());
                                    this.scaleEnded = false;
                                    break;
                                }
                                if (!this.scrollController.isScrolling()) {
                                    float deltaY;
                                    // Panning follows the scroll axis. The cross axis moves only
                                    // when the viewport scale is above the fit scale; otherwise
                                    // its delta stays 0.
                                    if (this.presentation.isHorizontalScroll()) {
                                        deltaX = x - this.downX;
                                        if (this.midViewport != null && this.midViewport.getScaleX() > this.scrollController.getFitScale()) {
                                            deltaY = y - this.downY;
                                        } else {
                                            deltaY = 0.0f;
                                        }
                                    } else {
                                        deltaY = y - this.downY;
                                        if (this.midViewport != null && this.midViewport.getScaleX() > this.scrollController.getFitScale()) {
                                            deltaX = x - this.downX;
                                        }
                                    }
                                    // ignore movements within a 5 pixel dead zone
                                    if (!(deltaX > 5.0f) && !(deltaX < -5.0f) && !(deltaY > 5.0f) && !(deltaY < -5.0f)) {
                                        break;
                                    }
                                    this.presentation.hideContextMenu();
                                    // The origin moves only after a move passes the dead zone, so
                                    // small moves add up until they reach 5 px.
                                    this.setTouchOrigin(motionEvent.getX(), motionEvent.getY());
                                    if (this.midViewport != null) {
                                        ZoomLayer zoomLayer = this.midViewport;
                                        FloatPoint offset = zoomLayer.getOffset();
                                        float offsetX = offset.getX();
                                        // The delta is negated so that the content follows the
                                        // finger, and divided by the scale so that the same finger
                                        // travel moves the offset less when zoomed in. For
                                        // example, at scale 2 a 30 px drag moves the offset by
                                        // half of emuToPixels(−30).
                                        offset.setX(ImpressView.emuToPixels(-deltaX) / zoomLayer.getScaleX() + offsetX);
                                        float offsetY = offset.getY();
                                        offset.setY(ImpressView.emuToPixels(-deltaY) / zoomLayer.getScaleY() + offsetY);
                                        zoomLayer.setOffset(offset);
                                        // The neighbours are repositioned against the new offset
                                        // on the scroll axis only, keeping them attached to the
                                        // edges of the current slide.
                                        if (this.presentation.isHorizontalScroll()) {
                                            this.nextHolder.left = this.computeLeftOffset();
                                            this.prevHolder.left = this.computeRightLimit();
                                        } else {
                                            this.nextHolder.top = this.computeTopOffset();
                                            this.prevHolder.top = this.computeBottomLimit();
                                        }
                                    }
                                    this.presentation.refreshView();
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
                // The event counts as handled if either detector or the default View handling
                // claims it.
                handled = gestureHandled || scaleHandled || super.onTouchEvent(motionEvent);
            }
        }
        return handled;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Fills this view's own ContentRect through copyTo; a null argument keeps the previous values.
     */
    public void setContentRect(ContentRect contentRect) {
        if (contentRect != null) {
            contentRect.copyTo(this.contentRect);
        }
    }

    /**
     * A null viewport is ignored, so this call cannot clear one that is already set. Each non-null
     * call also refreshes the content rect from the presentation.
     */
    public void setMidVp(ZoomLayer zoomLayer) {
        if (zoomLayer != null) {
            this.midViewport = zoomLayer;
            this.setContentRect(this.presentation.getContentRect());
        }
    }

    public void setRoolBack(ScrollController scrollController) {
        this.scrollController = scrollController;
    }

    /**
     * One neighbour slide: its bitmap, its screen position, the swipe thresholds from ACTION_DOWN,
     * and its page index, which is −1 when there is no slide on that side.
     */
    private final class SlideHolder {
        public int left;
        public int pageIndex;
        private BitmapHolder slide;
        public int top;
        public int swipeThresholdX;
        public int swipeThresholdY;
        public boolean visible;

        SlideHolder() {
        }

        /**
         * Releases the bitmap and clears the reference, so onDraw skips the holder and the size
         * getters return 0.
         */
        final void recycle() {
            if (this.slide != null) {
                this.slide.recycle();
                this.slide = null;
            }
        }

        /**
         * The previous bitmap is released before the new one is stored, so each holder holds at
         * most one slide bitmap at a time.
         */
        final void setSlide(BitmapHolder slideBitmap) {
            this.recycle();
            this.slide = slideBitmap;
        }

        /**
         * Returns 0 when there is no slide or bitmap, so the centring maths then puts the holder's
         * edge at the middle of the content area.
         */
        final int getSlideWidth() {
            if (this.slide != null && this.slide.getBitmap() != null) {
                return this.slide.getWidth();
            }
            return 0;
        }

        final int getSlideHeight() {
            if (this.slide != null && this.slide.getBitmap() != null) {
                return this.slide.getHeight();
            }
            return 0;
        }
    }

}
