/*
 * A SurfaceView base class that draws scrollable content by locking the surface canvas itself
 * rather than relying on View invalidation, and keeps its own scroll position and padding in
 * fields. drawFull and drawRegion translate the canvas by scroll and padding, call the subclass's
 * drawContent, then let ScrollController paint scroll bars on top. Every scroll move goes through
 * setScrollPosition, which raises the scrolling flag; stopScrolling lowers it, does a full redraw
 * and schedules the scroll-bar fade. A fling is advanced by scrollStepper, which reposts itself
 * until FlingScroller finishes. layoutSurface receives the visible window as padding and queues a
 * redraw in pendingRunnable, which the next draw pass posts.
 */
package cn.norvavio.moffice.writer.view.baseframe;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

public abstract class TextSurfaceView extends SurfaceView
{
    protected SurfaceHolder surfaceHolder = null;
    protected SurfaceCallback surfaceCallback = null;
    protected TouchListener touchListener = null;
    protected ScrollController scrollController = null;
    protected RedrawTask redrawTask = null;

    /**
     * False until refreshMetrics fills displayMetrics; markMetricsStale clears it so the next
     * onMeasure or layoutSurface reads the display again.
     */
    private boolean metricsReady = false;
    public DisplayMetrics displayMetrics = new DisplayMetrics();

    protected int contentWidth = 0; // 内容宽度
    protected int contentHeight = 0; // 内容高度

    /**
     * Content coordinate shown at the top-left of the visible window; drawing translates the
     * canvas by its negative.
     */
    protected int scrollPosX = 0; // 滚动位置-x
    protected int scrollPosY = 0; // 滚动位置-y
    /**
     * These four shadow View's padding through the overridden getters and are written only by
     * layoutSurface, so they mark the visible window inside the surface rather than XML padding.
     */
    protected int paddingLeft = 0;
    protected int paddingTop = 0;
    protected int paddingRight = 0;
    protected int paddingBottom = 0;
    /**
     * Recomputed on every drawFull or drawRegion call; getViewWidth and getViewHeight compute the
     * same values live.
     */
    protected int viewWidth = 0; // 视图宽度
    protected int viewHeight = 0; // 视图高度
    protected FlingScroller flinger = null;
    /**
     * Overlays told of layout changes by notifyListeners; addListener keeps entries unique.
     */
    protected ArrayList<OverlayFrame> listeners = new ArrayList<OverlayFrame>();

    /**
     * Set by the first position change in setScrollPosition and cleared only by stopScrolling (or
     * dispose).
     */
    boolean scrolling = false;
    boolean flingSuppressed = false;
    int viewportWidth = 0; // 显示视口宽度
    int viewportHeight = 0; // 显示视口高度
    /**
     * Set once layoutSurface gets a window with positive width and height; nothing here resets it.
     */
    boolean sizeKnown = false; // 尺寸是否完成
    /**
     * When true, stopScrolling passes isForceDrawRegion=false to its final redraw, then clears the
     * flag.
     */
    boolean drawSuppressed = false;

    /**
     * Shared scratch rect; it is only filled and read while surfaceHolder is locked.
     */
    Rect dirtyRect = new Rect();

    public TextSurfaceView(Context context)
    {
        // scrollViewStyle as the default style attribute gives the scroll bars ScrollView's themed
        // look.
        super(context, null, android.R.attr.scrollViewStyle);
        init(context);
    }

    public TextSurfaceView(Context context, AttributeSet attrs)
    {
        super(context, attrs, android.R.attr.scrollViewStyle);
        init(context);
    }

    public TextSurfaceView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The holder callback is registered first because isSurfaceReady, checked by every drawing
     * method, depends on it.
     */
    private void init(Context context)
    {
        surfaceCallback = new SurfaceCallback(this);
        surfaceHolder = this.getHolder();
        surfaceHolder.addCallback(surfaceCallback);

        setFocusable(true);
        setFocusableInTouchMode(true);
        setClickable(true);
        setLongClickable(true);

        touchListener = new cn.norvavio.moffice.writer.view.baseframe.TouchListener(context, this);
        setOnTouchListener(touchListener);
        flinger = new FlingScroller(context);
        scrollController = new ScrollController(this);
        redrawTask = new RedrawTask();

        setHorizontalScrollBarEnabled(true);
        setVerticalScrollBarEnabled(true);
    }

    public final int getContentWidth()
    {
        return contentWidth;
    }

    /**
     * Coordinates are in content space, not view space.
     */
    public final void invalidateRegion(int left, int top, int right, int bottom, boolean isDrawHighlightCurrentLine, boolean isForceDrawRegion)
    {
        drawRegion(left, top, right, bottom, isDrawHighlightCurrentLine, isForceDrawRegion);
    }

    protected abstract void drawContent(Canvas canvas, boolean isDrawHighlightCurrentLine, boolean isForceDrawRegion);

    /**
     * The region is dropped unless it overlaps the visible window; e.g. scrollPosY=1000 and view
     * height 800 show 1000..1800, so a region 1500..1900 is drawn and one at 1900..2000 is
     * skipped.
     */
    private void drawRegion(int left, int top, int right, int bottom, boolean isDrawHighlightCurrentLine, boolean isForceDrawRegion)
    {
        // only redraw when the region intersects the visible area
        boolean bNeedRedraw = left < scrollPosX + getViewWidth() && scrollPosX < right
                && top < scrollPosY + getViewHeight() && scrollPosY < bottom;
        if (bNeedRedraw)
        {
            if (isSurfaceReady())
            {
                Canvas canvas = null;
                try
                {
                    synchronized (surfaceHolder)
                    {
                        int paddingLeft = getPaddingLeft();
                        int paddingRight = getPaddingRight();
                        int paddingTop = getPaddingTop();
                        int paddingBottom = getPaddingBottom();
                        int width = getMeasuredWidth();
                        int height = getMeasuredHeight();
                        int oldX = scrollPosX;
                        int oldY = scrollPosY;
                        viewWidth = width - paddingLeft - paddingRight;
                        viewHeight = height - paddingTop - paddingBottom;
                        dirtyRect.set(left, top, right, bottom);
                        // Moves the dirty rect from content to surface coordinates, e.g. top 1500
                        // with scrollPosY 1000 and paddingTop 200 becomes 700.
                        dirtyRect.offset(-oldX + paddingLeft, -oldY + paddingTop);
                        // Only the right and bottom edges are clamped to the window; the left and
                        // top edges are not clamped.
                        dirtyRect.right = Math.min(dirtyRect.right, getMeasuredWidth() - getPaddingRight());
                        dirtyRect.bottom = Math.min(dirtyRect.bottom, getMeasuredHeight() - getPaddingBottom());
                        canvas = surfaceHolder.lockCanvas(dirtyRect);
                        if (canvas != null)
                        {
                            canvas.save();
                            canvas.translate(-oldX + paddingLeft, -oldY + paddingTop);
                            // drawContent always sees content coordinates; the locked dirty rect
                            // bounds what reaches the screen.
                            drawContent(canvas, isDrawHighlightCurrentLine, isForceDrawRegion);
                            canvas.restore();
                            // Drawn after restore, so the bars use untranslated view coordinates
                            // and sit above the content.
                            scrollController.drawScrollBars(canvas, viewWidth, viewHeight);
                            surfaceHolder.unlockCanvasAndPost(canvas);
                        }
                    }
                }
                catch (Throwable e)
                {
                    e.printStackTrace();
                    if (canvas != null)
                    {
                        surfaceHolder.unlockCanvasAndPost(canvas);
                    }
                }
            }
        }
    }

    public final void invalidateRect(Rect rect, boolean isDrawHighlightCurrentLine, boolean isForceDrawRegion)
    {
        drawRegion(rect.left, rect.top, rect.right, rect.bottom, isDrawHighlightCurrentLine, isForceDrawRegion);
    }

    /**
     * Standard invalidation is a no-op; repaints go only through redraw and the draw methods here.
     */
    public void invalidate()
    {
    }

    /**
     * Runs redraw on the UI thread via the view's message queue.
     */
    @Override
    public void postInvalidate()
    {
        post(new Runnable()
        {
            public final void run()
            {
                TextSurfaceView.this.redraw();
            }
        });
    }

    protected final void addListener(OverlayFrame widget)
    {
        if (!listeners.contains(widget))
            listeners.add(widget);
    }

    /**
     * Removes the pending scroll-bar fade; setScrollPosition calls it so the bars stay visible
     * while scrolling.
     */
    public void cancelScrollStep()
    {
        scrollController.handler.removeCallbacks(scrollController.fadeRunnable);
    }

    /**
     * Does nothing unless a scroll is in progress. Records the fade start, asks for the bar fade
     * 300 ms later, and redraws the whole window once.
     */
    public void stopScrolling()
    {
        if (scrolling)
        {
            scrolling = false;
            scrollController.fadeStartTime = System.currentTimeMillis();
            scrollController.handler.postDelayed(scrollController.fadeRunnable, 300L);
            drawFull(false, !drawSuppressed, false);
            drawSuppressed = false;
        }
    }

    protected abstract void prepareSurface();

    protected abstract int getBackgroundColor();

    /**
     * The context must be an Activity; any other Context makes the cast throw ClassCastException.
     */
    protected void refreshMetrics()
    {
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        metricsReady = true;
    }

    public void markMetricsStale()
    {
        metricsReady = false;
    }

    public final boolean isSurfaceReady()
    {
        return surfaceCallback != null && surfaceCallback.isSurfaceCreated();
    }

    /**
     * With clearAll the whole surface is locked and filled with the background first; otherwise
     * only the window inside the padding is locked. The translate offset uses dirtyRect.left and
     * top, which equal the padding here.
     */
    protected final void drawFull(boolean isDrawHighlightCurrentLine, boolean isForceDrawRegion, boolean clearAll)
    {
        if (isSurfaceReady())
        {
            Canvas canvas = null;
            try
            {
                synchronized (surfaceHolder)
                {
                    int paddingLeft = getPaddingLeft();
                    int paddingRight = getPaddingRight();
                    int paddingTop = getPaddingTop();
                    int paddingBottom = getPaddingBottom();
                    int width = getMeasuredWidth();
                    int height = getMeasuredHeight();
                    int oldX = scrollPosX;
                    int oldY = scrollPosY;
                    viewWidth = width - paddingLeft - paddingRight;
                    viewHeight = height - paddingTop - paddingBottom;
                    dirtyRect.set(paddingLeft, paddingTop, paddingLeft + viewWidth, paddingTop + viewHeight);
                    if (clearAll)
                    {
                        canvas = surfaceHolder.lockCanvas();
                    }
                    else
                    {
                        canvas = surfaceHolder.lockCanvas(dirtyRect);
                    }
                    if (canvas != null)
                    {
                        if (clearAll)
                        {
                            canvas.drawColor(getBackgroundColor());
                        }
                        int left = dirtyRect.left;
                        int top = dirtyRect.top;
                        canvas.save();
                        canvas.translate(-oldX + left, -oldY + top);
                        drawContent(canvas, isDrawHighlightCurrentLine, isForceDrawRegion);
                        canvas.restore();
                        scrollController.drawScrollBars(canvas, viewWidth, viewHeight);
                        surfaceHolder.unlockCanvasAndPost(canvas);
                    }
                }
            }
            catch (Throwable e)
            {
                e.printStackTrace();
                if (canvas != null)
                {
                    surfaceHolder.unlockCanvasAndPost(canvas);
                }
            }
        }
    }

    public final int getContentHeight()
    {
        return contentHeight;
    }

    public abstract void redraw();

    /**
     * redraw runs first; stopScrolling then draws again only when a scroll was in progress.
     */
    public final void stopAndRedraw()
    {
        redraw();
        stopScrolling();
    }

    public final void setFlingSuppressed()
    {
        flingSuppressed = true;
    }

    /**
     * Clearing suppression ends the scroll right away unless a fling is still moving.
     */
    public final void clearFlingSuppression()
    {
        flingSuppressed = false;
        if (!isFlinging())
            stopScrolling();
    }

    public final void clearFlingSuppressionOnRelease()
    {
        flingSuppressed = false;
        if (!isFlinging())
            stopScrolling();
    }

    public final Rect getDrawingRectCopy()
    {
        Rect rect = new Rect();
        getDrawingRect(rect);
        return rect;
    }

    /**
     * Returns whether either dimension changed. Redraws when ScrollController.checkScrollBounds
     * returns true, which can happen even when the size did not change.
     */
    public final boolean setContentSize(int contentWidth, int contentHeight)
    {
        int oldWidth = this.contentWidth;
        int oldHeight = this.contentHeight;
        this.contentWidth = contentWidth;
        this.contentHeight = contentHeight;
        if (scrollController.checkScrollBounds())
            redraw();
        return oldWidth != this.contentWidth || oldHeight != this.contentHeight;
    }

    public final void setViewportSize(int viewportWidth, int viewportHeight)
    {
        this.viewportWidth = viewportWidth;
        this.viewportHeight = viewportHeight;
    }

    public final int getScrollPosX()
    {
        return scrollPosX;
    }

    public final int getScrollPosY()
    {
        return scrollPosY;
    }

    public final int getViewWidth()
    {
        return getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    }

    public final int getViewHeight()
    {
        return getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
    }

    public final boolean isFlinging()
    {
        return flinger != null && !flinger.isFinished();
    }

    public final void flushPending()
    {
        flushPendingRunnable();
    }

    /**
     * Holds at most one queued redraw; it is set in layoutSurface and consumed by
     * flushPendingRunnable.
     */
    private Runnable pendingRunnable = null;

    /**
     * Removing before posting keeps the task in the queue only once, even if it was posted
     * earlier.
     */
    private void flushPendingRunnable()
    {
        if (pendingRunnable != null)
        {
            removeCallbacks(pendingRunnable);
            post(pendingRunnable);
            pendingRunnable = null;
        }
    }

    public final void onMetricsRefresh()
    {
        refreshMetrics();
    }

    /**
     * Nulls are skipped. The loop uses the size read at the start, so listeners added during a
     * callback are not notified.
     */
    public final void notifyListeners()
    {
        int numListeners = listeners.size();
        for (int i = 0; i < numListeners; ++i)
        {
            OverlayFrame widget = listeners.get(i);
            if (widget != null)
                widget.onLayoutChanged();
        }
    }

    public final boolean isSizeKnown()
    {
        return sizeKnown;
    }

    protected final void removeListener(OverlayFrame widget)
    {
        if (listeners.contains(widget))
            listeners.remove(widget);
    }

    /**
     * Two lock, fill and post cycles, so two frames in a row carry the background color.
     */
    public final void clearSurface()
    {
        synchronized (surfaceHolder)
        {
            Canvas canvas = surfaceHolder.lockCanvas(null);
            if (canvas != null)
            {
                canvas.drawColor(getBackgroundColor());
                surfaceHolder.unlockCanvasAndPost(canvas);
            }
            canvas = surfaceHolder.lockCanvas(null);
            if (canvas != null)
            {
                canvas.drawColor(getBackgroundColor());
                surfaceHolder.unlockCanvasAndPost(canvas);
            }
        }
    }

    public final int getViewportHeight()
    {
        return viewportHeight;
    }

    /**
     * Unlike scrollBy and scrollTo, this does not call stopScrolling, so the scrolling state and
     * the hidden fade persist, as the fling stepper and drags need.
     */
    public final void scrollByOffset(int dx, int dy)
    {
        setScrollPosition(scrollPosX + dx, scrollPosY + dy);
    }

    /**
     * Each axis below 500 in magnitude is zeroed. For example, velX=300 and velY=-2000 fling only
     * vertically. Velocities are negated because content moves against the finger, and the end
     * position is bounded to 0..max scroll.
     */
    public final void fling(int velX, int velY)
    {
        if (Math.abs(velX) < 500)
            velX = 0;
        if (Math.abs(velY) < 500)
            velY = 0;
        if (velX != 0 || velY != 0)
        {
            flinger.fling(scrollPosX, scrollPosY, -velX, -velY, 0, scrollController.getMaxScrollX(), 0, scrollController.getMaxScrollY());
            post(scrollStepper);
            flingSuppressed = false;
        }
    }

    public final boolean isScrolling()
    {
        return scrolling;
    }

    public abstract void onSurfaceLayout(int left, int top, int right, int bottom);

    @Override
    protected int computeHorizontalScrollOffset()
    {
        return Math.max(0, super.computeHorizontalScrollOffset());
    }

    /**
     * Overscroll lengthens the reported range so the bar shrinks at the edges. For example,
     * content 2000 and view 800 give a limit of 1200; scrollPosX 1300 reports 2100, and scrollPosX
     * -50 reports 2050.
     */
    @Override
    protected int computeHorizontalScrollRange()
    {
        final int w = this.getViewWidth();
        int rangeValue = this.contentWidth;
        final int scrollValue = scrollPosX;
        final int scrollRange = Math.max(0, rangeValue - w);
        if (scrollValue < 0)
        {
            rangeValue -= scrollValue;
        }
        else if (scrollValue > scrollRange)
        {
            rangeValue += (scrollValue - scrollRange);
        }
        return rangeValue;
    }

    @Override
    protected int computeVerticalScrollOffset()
    {
        return Math.max(0, super.computeVerticalScrollOffset());
    }

    /**
     * Same overscroll adjustment as the horizontal range, applied to contentHeight and scrollPosY.
     */
    @Override
    protected int computeVerticalScrollRange()
    {
        final int h = this.getViewHeight();
        int rangeValue = this.contentHeight;

        final int scrollValue = scrollPosY;
        final int scrollRange = Math.max(0, rangeValue - h);
        if (scrollValue < 0)
        {
            rangeValue -= scrollValue;
        }
        else if (scrollValue > scrollRange)
        {
            rangeValue += (scrollValue - scrollRange);
        }
        return rangeValue;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig)
    {
        refreshMetrics();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Ignores the measure specs and always measures to the full display size; the visible part is
     * defined later by layoutSurface's padding.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        if (displayMetrics.widthPixels == 0 || !metricsReady)
        {
            refreshMetrics();
        }
        setMeasuredDimension(displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

    /**
     * Left empty to swallow View's default handling; setScrollPosition still calls it as a hook
     * for subclasses.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
    }

    /**
     * Every draw pass posts any redraw queued by layoutSurface.
     */
    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        super.dispatchDraw(canvas);
        flushPendingRunnable();
    }

    /**
     * Resets scroll state only; the fling and any posted scrollStepper are left as they are.
     */
    public void dispose()
    {
        scrollPosX = 0;
        scrollPosY = 0;
        scrolling = false;
        flingSuppressed = false;
    }

    /**
     * Reports the visible window in content coordinates rather than View's own scroll offsets.
     */
    @Override
    public void getDrawingRect(Rect outRect)
    {
        outRect.left = scrollPosX;
        outRect.top = scrollPosY;
        outRect.right = scrollPosX + getViewWidth();
        outRect.bottom = scrollPosY + getViewHeight();
    }

    /**
     * Shrinks the hit area to the visible window inside the padding.
     */
    @Override
    public void getHitRect(Rect outRect)
    {
        super.getHitRect(outRect);
        outRect.left += paddingLeft;
        outRect.top += paddingTop;
        outRect.right -= paddingRight;
        outRect.bottom -= paddingBottom;
    }

    public final void getLocationOnScreenOffset(int[] location)
    {
        super.getLocationOnScreen(location);
        location[0] += paddingLeft;
        location[1] += paddingTop;
    }

    public final void getLocationInWindowOffset(int[] location)
    {
        super.getLocationInWindow(location);
        location[0] += paddingLeft;
        location[1] += paddingTop;
    }

    @Override
    public int getPaddingBottom()
    {
        return paddingBottom;
    }

    @Override
    public int getPaddingLeft()
    {
        return paddingLeft;
    }

    @Override
    public int getPaddingRight()
    {
        return paddingRight;
    }

    @Override
    public int getPaddingTop()
    {
        return paddingTop;
    }

    /**
     * Routed through scrollTo, so a change also ends scrolling and redraws.
     */
    public final void setScrollPosX(int value)
    {
        this.scrollTo(value, scrollPosY);
    }

    public final void drawPartial(boolean isForceDrawRegion)
    {
        drawFull(false, isForceDrawRegion, false);
    }

    public final void forceFinishFling(boolean force)
    {
        flinger.forceFinished(force);
    }

    public void scrollBy(int dx, int dy)
    {
        scrollTo(scrollPosX + dx, scrollPosY + dy);
    }

    public final void drawContentOnly(boolean isDrawHighlightCurrentLine, boolean isForceDrawRegion)
    {
        drawFull(isDrawHighlightCurrentLine, isForceDrawRegion, false);
    }

    /**
     * Does not call View.scrollTo, so the View's own scroll offset is untouched. A real move is
     * applied and then finished at once with stopScrolling's full redraw.
     */
    public void scrollTo(int x, int y)
    {
        if (x != scrollPosX || y != scrollPosY)
        {
            setScrollPosition(x, y);
            stopScrolling();
        }
    }

    public void setFlingMaxOffset(int maxOffset)
    {
        flinger.setMaxOffset(maxOffset);
    }

    /**
     * The new values are assigned before checkScrollBounds, which may adjust them; the change test
     * compares against the adjusted position. The first move sets scrolling and cancels any
     * pending fade.
     */
    private void setScrollPosition(int newX, int newY)
    {
        final int oldX = scrollPosX;
        final int oldY = scrollPosY;
        scrollPosX = newX;
        scrollPosY = newY;
        scrollController.checkScrollBounds();
        if (oldX != scrollPosX || oldY != scrollPosY)
        {
            if (!scrolling)
            {
                scrolling = true;
                cancelScrollStep();
            }
            onScrollChanged(scrollPosX, scrollPosY, oldX, oldY);
        }
    }

    public final void smoothScrollBy(int ex, int ey)
    {
        scrollController.smoothScrollBy(ex, ey);
    }

    /**
     * Arguments are the window's left, top, right and bottom in surface coordinates, and right and
     * bottom are turned into insets. For example, measured 1080x1920 with a window of
     * (0,200,1080,1200) gives paddingRight 0 and paddingBottom 720, so the view height is 1000.
     */
    protected void layoutSurface(int leftPadding, int topPadding, int rightPadding, int bottomPadding)
    {
        // 终极重绘逻辑
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
        if (displayMetrics.widthPixels == 0 || !metricsReady)
        {
            refreshMetrics();
        }
        if (rightPadding > leftPadding && bottomPadding > topPadding)
        {
            sizeKnown = true;
        }
        rightPadding = getMeasuredWidth() - rightPadding;
        bottomPadding = getMeasuredHeight() - bottomPadding;
        final int oldLeftPadding = getPaddingLeft();
        final int oldTopPadding = getPaddingTop();
        final int oldRightPadding = getPaddingRight();
        final int oldBottomPadding = getPaddingBottom();
        if (leftPadding != oldLeftPadding || topPadding != oldTopPadding || rightPadding != oldRightPadding
                || bottomPadding != oldBottomPadding)
        {
            this.paddingLeft = leftPadding;
            this.paddingTop = topPadding;
            this.paddingRight = rightPadding;
            this.paddingBottom = bottomPadding;

            // Clamps the padding so the inner width and height never go negative.
            if (getMeasuredWidth() - paddingLeft - paddingRight < 0)
            {
                paddingRight = getMeasuredWidth() - paddingLeft;
            }
            if (getMeasuredHeight() - paddingTop - paddingBottom < 0)
            {
                paddingBottom = getMeasuredHeight() - paddingTop;
            }
            if (isSurfaceReady())
            {
                boolean same = scrollController.checkScrollBounds();
                boolean edgeSizeExpand = oldLeftPadding != paddingLeft || oldTopPadding != paddingTop || oldRightPadding != paddingRight || oldBottomPadding >= paddingBottom;
                // The redraw is queued rather than drawn now, and only when none is already
                // waiting.
                if ((same || edgeSizeExpand) && pendingRunnable == null)
                {
                    pendingRunnable = redrawTask;
                }
                onSurfaceLayout(oldLeftPadding, oldTopPadding, oldRightPadding, oldBottomPadding);
            }
        }
        // Overlays are notified on every call, even when the padding did not change.
        notifyListeners();
    }

    /**
     * A single shared instance, so removeCallbacks in flushPendingRunnable matches any earlier
     * post.
     */
    private final class RedrawTask implements Runnable{
        @Override
        public final void run()
        {
            redraw();
        }
    }

    /**
     * Each step moves to the scroller's current position and reposts itself; once
     * computeScrollOffset reports the fling is over, it ends with stopAndRedraw.
     */
    protected Runnable scrollStepper = new Runnable()
    {
        public final void run()
        {
            if (!flinger.computeScrollOffset())
            {
                stopAndRedraw();
            }
            else
            {
                setScrollPosition(flinger.getCurrX(), flinger.getCurrY());
                post(scrollStepper);
            }
        }
    };
}
