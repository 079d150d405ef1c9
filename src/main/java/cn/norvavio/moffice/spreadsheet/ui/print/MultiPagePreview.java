/*
 * Draws a print preview as a vertical strip of page bitmaps fetched through PreviewBridge, with a
 * gap between pages. pageBitmaps holds a window of pages scaled to the view width; firstPageIndex
 * and lastLoadedIndex are the document indices of its two ends, and pageOffset is the vertical
 * offset of the first drawn page. onTouch turns finger moves into scrollDelta and scrollX and asks
 * for a redraw; onDraw applies the delta, drops or loads pages, then draws until the view is full.
 * Releasing the finger snaps back at the top or bottom, and a fling feeds deltas from a worker
 * thread. reset(pageCount) and setPreviewBridge must come before the first draw.
 */
package cn.norvavio.moffice.spreadsheet.ui.print;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;

/**
 * 
 * 重写View作为展示多页预览的view
 */
public class MultiPagePreview extends View implements GestureDetector.OnGestureListener,
        GestureDetector.OnDoubleTapListener, View.OnTouchListener {

    /**
     * Supplies page bitmaps by index and switches the preview to single-page mode.
     */
    private PreviewBridge previewBridge;// 预览桥梁
    /**
     * Vertical gap in pixels between pages; the offset arithmetic in onDraw and onTouch adds it to
     * every page height.
     */
    private static final int PAGE_SPACE = 38;// 页间距，布局参数，勿动
    /**
     * 1 means the content moves up (finger dragged upward, negative delta), 2 means it moves down.
     */
    private int scrollDirection = 1;
    private int screenHeight;// 屏幕高度
    private int scrollDelta;// 每次滑动的距离
    /**
     * Document index of pageBitmaps.get(0).
     */
    private int firstPageIndex;// 当前队列中第一页在全部中的位置
    /**
     * Document index of the last bitmap in pageBitmaps; the next page to load is this plus one.
     */
    private int lastLoadedIndex;// 记录最后一个加载页的位置，每次渲染都需要拿来判断
    /**
     * Positive values cut that many pixels off the top of the first page; negative values push it
     * down, leaving an empty band above it.
     */
    private int pageOffset;// Y offset
    /**
     * Values used: 3 drag, 4 pinch zoom, 5 after a two-finger lift, 6 fling running.
     */
    private int gestureMode = 3;// 默认手势模式为移动模式
    private float downY, moveY;// 点下去的y坐标
    private float downX, moveX;// 点下去的x坐标
    private int scrollX;// 每次滑动的距离
    private int accumulatedScrollX = 0;// 累计的X坐标
    private Rect sourceRect;// 画图时候用到的，从bitmap截取的位置
    private Rect destRect;// 画图时候用到的，多次复用
    private float initialSpan;// 缩放时初始距离
    private float scale;// 缩放后的大小
    private float pivotX, pivotY;// 缩放中心点
    private int viewWidth, viewHeight;
    private ArrayList<Bitmap> pageBitmaps;
    private Paint paint;
    private FlingAnimator flingAnimator;
    private GestureDetector gestureDetector;
    /** 到达最底部 */
    private boolean reachedEnd = false;
    /** 到达最顶部 */
    private boolean reachedStart = false;
    /**
     * Set when the first bitmap has scrolled off but is kept because no pages remain to load;
     * drawing then starts at index 1.
     */
    private boolean pageBoundaryPassed = false;
    private Canvas canvas;
    /**
     * Total page count given to reset; onDraw only drops the top page while lastLoadedIndex + 1 is
     * below it.
     */
    private int pageCount;

    /**
     * Constructor.
     * @param context Context.
     * @param attrs AttributeSet
     */
    public MultiPagePreview(Context context, AttributeSet attrs) {
        // The touch listener does the drag handling and passes events on to the gesture detector
        // for fling and double tap.
        super(context, attrs);
        readScreenHeight(context);
        setFocusable(true);
        setClickable(true);
        setLongClickable(true);
        setOnTouchListener(this);
        gestureDetector = new GestureDetector(context, this);
        gestureDetector.setIsLongpressEnabled(true);

        paint = new Paint();
        pageBitmaps = new ArrayList<Bitmap>();
        sourceRect = new Rect();
        destRect = new Rect();
    }

    /**
     * 到达底部标记
     * 
     * @return reachedEnd
     */
    protected final boolean isAtEnd() {
        return reachedEnd;
    }

    /**
     * 到达顶部标记
     * 
     * @return reachedStart
     */
    protected final boolean isAtStart() {
        return reachedStart;
    }

    /** 清除缓存 */
    public final void clear() {
        recycleBitmaps();
    }

    /**
     * set the value of scroll delta
     * 
     * @param delta
     *            delta
     */
    protected final void setScrollDelta(int delta) {
        // Called from the fling thread; the value is used up by the next onDraw.
        scrollDelta = delta;
    }

    /** draw */
    @Override
    protected void onDraw(Canvas sCanvas) {
        canvas = sCanvas;
        viewHeight = getHeight();
        viewWidth = getWidth();
        // Under zoom the canvas is scaled and the view size and pending deltas are turned into
        // unscaled units; at scale 1.5 a 900 px high view covers 600 units.
        if (scale != 1) {
            canvas.scale(scale, scale);
            viewHeight = (int) (viewHeight * (1 / scale));
            viewWidth = (int) (viewWidth * (1 / scale));
            scrollDelta = (int) (scrollDelta * (1 / scale));
            scrollX = (int) (scrollX * (1 / scale));
        }
        int deviceY = 0;
        // Skips the kept first bitmap once the strip has passed the last page.
        int index = pageBoundaryPassed ? 1 : 0;
        if (scrollDelta != 0) {
            if (scrollDirection == 1) {// 文档向上滑动
                // 如果还未画到最底页，移动坐标
                if (index < pageBitmaps.size()) {
                    Bitmap curBitmap = pageBitmaps.get(index);
                    // scrollDelta is negative here, so pageOffset grows by the distance moved.
                    pageOffset += -scrollDelta;
                    // 下一个加载的单元格可能经过pageOffset的偏移，已经越过视图底端的范围
                    if (pageOffset >= curBitmap.getHeight()) {
                        // The first page has fully left the view, so the offset moves on to the
                        // next page; height 1000 and offset 1020 give 1020 - 1038 = -18, which
                        // draws the next page 18 px below the top.
                        pageOffset -= curBitmap.getHeight() + PAGE_SPACE;
                        // 还有未加载的页面时，将上面一张删除
                        if ((lastLoadedIndex + 1) < pageCount) {
                            // More pages remain, so the scrolled-off bitmap is freed and the
                            // window moves down one page; otherwise it is kept and skipped through
                            // index.
                            removeBitmap(index);
                            firstPageIndex++;
                        } else {
                            index++;
                            pageBoundaryPassed = true;
                        }
                    }
                }
                // Consumed so that a redraw without new input does not move the strip again.
                scrollDelta = 0;
            }
            if (scrollDirection == 2) { // 向下滑动
                // scrollDelta is positive here, so subtracting it moves the first page down.
                int top = pageOffset - scrollDelta;
                // 已到达最顶，不能继续向下滑动
                if (top < 0 && (firstPageIndex - 1) < 0) {
                    // At page 0 the page may drop below the top; reachedStart makes the finger
                    // lift snap it back to 0.
                    pageOffset = top;
                    reachedStart = true;
                } else { // 至少有一页以上;
                    // Below -PAGE_SPACE the gap is fully shown and the previous page starts to
                    // enter.
                    if (top < -PAGE_SPACE) {// 上一页已经进入视图
                        Bitmap tempBitmap = previewBridge
                                .getPageBitmap(firstPageIndex - 1);
                        if (tempBitmap == null) {// 如果到达最顶
                            pageOffset = top;
                            reachedStart = true;
                        } else {
                            // 更换数据，保证队列中只有一个Bitmap，
                            recycleBitmaps();
                            // The window is rebuilt from the previous page alone; the draw loop
                            // reloads the pages after it because lastLoadedIndex is set to
                            // firstPageIndex.
                            Bitmap adjustedBmp = scalePageToWidth(tempBitmap);
                            pageBitmaps.add(adjustedBmp);
                            // Example: top -50 and height 1000 give 988, so the last 12 px of the
                            // previous page plus the 38 px gap fill the 50 px revealed.
                            pageOffset = top + adjustedBmp.getHeight()
                                    + PAGE_SPACE;
                            firstPageIndex--;
                            lastLoadedIndex = firstPageIndex;
                        }
                    } else {
                        pageOffset = top;
                    }
                }
                scrollDelta = 0;
            }
        }
        Bitmap showBitmap = null;
        boolean refrence = true;
        int sectionIndex = index;
        // Fills from y 0 to the view height; the first page is drawn honoring pageOffset and each
        // later page is drawn whole after PAGE_SPACE.
        while (deviceY < viewHeight) {
            if (pageBitmaps.size() > 0 && sectionIndex < pageBitmaps.size()) {
                showBitmap = pageBitmaps.get(sectionIndex);
            } else {
                showBitmap = null;
            }
            if (showBitmap != null) { // 没有遇见最后一页，继续画
                if (refrence) {
                    sourceRect.left = 0;
                    sourceRect.top = 0;
                    sourceRect.right = showBitmap.getWidth();
                    sourceRect.bottom = showBitmap.getHeight();
                    // 只能向上偏移
                    if (pageOffset < 0) {
                        // deviceY starts at the empty band's height, so the whole first page is
                        // drawn below it.
                        deviceY = -pageOffset;
                    } else if (pageOffset > 0) {// 只能向下推移
                        if (showBitmap.getHeight() > pageOffset) {// 不到一页
                            sourceRect.left = 0;
                            sourceRect.top = pageOffset;
                            sourceRect.right = showBitmap.getWidth();
                            sourceRect.bottom = showBitmap.getHeight();
                        }
                    }
                    // clampOffset gives the left edge: centered when the page is narrower than the
                    // view, otherwise set by the horizontal drag.
                    destRect.left = clampOffset(sourceRect.width(), viewWidth);
                    destRect.top = deviceY;
                    destRect.right = destRect.left + sourceRect.width();
                    destRect.bottom = destRect.top + sourceRect.height();
                    // 第一次，不需要画线
                    canvas.drawBitmap(showBitmap, sourceRect, destRect, paint);
                    int drawHeight = sourceRect.height();
                    // The cursor is capped at viewHeight, which ends the loop.
                    deviceY += (deviceY + drawHeight) < viewHeight ? drawHeight : (viewHeight - deviceY);
                    refrence = false;
                } else {
                    // Later pages are drawn unclipped; the canvas clips any part that falls below
                    // the view.
                    deviceY += PAGE_SPACE;
                    canvas.drawBitmap(showBitmap,
                            clampOffset(showBitmap.getWidth(), viewWidth),
                            deviceY, paint);
                    if ((deviceY + showBitmap.getHeight()) < viewHeight) {
                        deviceY += showBitmap.getHeight();
                    } else {
                        deviceY = viewHeight;
                    }
                }
                sectionIndex++;
            } else {// 需要新bitmap，但是缓存中的最后一页已经是最后一页,reachedEnd就会变成true
                // The window is used up, so the next document page is fetched and scaled; null
                // means the last page was passed.
                Bitmap tempBitmap = scalePageToWidth(previewBridge
                        .getPageBitmap(lastLoadedIndex + 1));
                // A null from scalePageToWidth after its memory fallback also ends drawing here.
                if (tempBitmap == null) {// 如果到达最底
                    reachedEnd = true;
                    break;
                } else {
                    pageBitmaps.add(tempBitmap);
                    lastLoadedIndex++;
                }
            }
        }
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        // A double tap leaves this multi-page view for single-page mode.
        previewBridge.setSinglePageMode(true);
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        // Acts only in drag mode 3, cancelling any running fling before it starts a new
        // one.
        if (gestureMode == 3) {
            if (flingAnimator != null) {
                flingAnimator.cancel(true);
            }
            float dis = e2.getY() - e1.getY();
            // Needs vertical travel over a fifth of the screen height and a speed above 400 px/s;
            // on a 1920 px screen that is more than 384 px.
            if ((Math.abs(dis) > screenHeight / 5)
                    && Math.abs(velocityY) > 400.0F) {
                gestureMode = 6;// fling
                // The travel distance and vertical speed are passed as the animator's velocityX
                // and velocityY.
                flingAnimator = new FlingAnimator(dis, velocityY, this);
                new Thread(flingAnimator).start();
            }
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent event) {
    }

    @Override
    public boolean onScroll(MotionEvent event1, MotionEvent event2,
            float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent event) {
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The mask drops the pointer index so that second-finger down and up events match their
        // cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {// 区分是单点还是多点
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_POINTER_DOWN:
            // A new touch stops a running fling.
            if (gestureMode == 6) {// 停止滑动
                flingAnimator.cancel(true);
            }
            // Only a single finger starts a drag and records its origin.
            if (event.getPointerCount() < 2) {// 1个手指拖动
                downY = event.getY();
                downX = event.getX();
                gestureMode = 3;// 拖动
            } else {
                float startDx = event.getX(0) - event.getX(1);
                float startDy = event.getY(0) - event.getY(1);
                initialSpan = FloatMath.sqrt(startDx * startDx + startDy * startDy);
                if (initialSpan > 10) {
                    gestureMode = 4;// 缩放
                }
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_POINTER_UP:
            if (event.getPointerCount() < 2) {// 一个手指拖动抬起
                // The horizontal drag is folded into the running total on lift; clampOffset has
                // already trimmed scrollX to the allowed range.
                accumulatedScrollX += scrollX;
                // 检查是否通过滑动使当前屏幕上已经靠近最后一页
                if (reachedEnd && pageBitmaps.size() > 0) {
                    // Bottom snap after scrolling past the last page: trims the window so the last
                    // page ends at the view bottom, then recomputes pageOffset.
                    int lastPageTop = viewHeight;// 当前上面页面的偏移量
                    int remaining = 0;
                    int spaceToLoad = 0; // 需要上面页面高度，
                    // Space the last page needs, gap included; zero or less means it fits in the
                    // view with room above it.
                    int wantedBottomSize = pageBitmaps.get(pageBitmaps.size() - 1).getHeight() + PAGE_SPACE;
                    remaining = wantedBottomSize - viewHeight;
                    if (remaining <= 0) {
                        // Walks up from the last bitmap, adding heights and gaps until the page
                        // above overlaps the view top, then drops the bitmaps before that page.
                        for (int i = pageBitmaps.size() - 1; i > 0; i--) {
                            spaceToLoad += pageBitmaps.get(i).getHeight() + PAGE_SPACE;
                            lastPageTop = viewHeight - spaceToLoad;
                            remaining = pageBitmaps.get(i - 1).getHeight() - lastPageTop;
                            if (remaining > 0) {
                                for (int j = 0; j < i - 1; j++) {
                                    removeBitmap(0);
                                    firstPageIndex++;
                                }
                                break;
                            }
                        }
                    } else {// 最后一个页面高度大于视图高度
                        // The last page alone is taller than the view, so only it is kept.
                        while (pageBitmaps.size() > 1) {
                            removeBitmap(0);
                            firstPageIndex++;
                        }
                    }
                    // Example: view 1000 with three 800 px pages leaves lastPageTop 162, drops one
                    // page and gives offset 638, so 162 px of one page, the 38 px gap and the full
                    // 800 px last page fill the view.
                    pageOffset = pageBitmaps.get(0).getHeight() - lastPageTop;
                    // An offset below -PAGE_SPACE would leave an empty band at the top, so the
                    // page is pinned to 0 instead.
                    if (pageOffset < -PAGE_SPACE) {
                        pageOffset = 0;
                    }
                    postInvalidate();
                    reachedEnd = false;
                    pageBoundaryPassed = false;
                }
                // Top snap: removes the empty band left by dragging past page 0.
                if (reachedStart) {
                    pageOffset = 0;
                    scrollDelta = 0;
                    postInvalidate();
                    reachedStart = false;
                }
            } else {// 两个手指拖动抬起
                // Lifting one of two fingers ends the drag mode.
                gestureMode = 5;
            }
            break;
        case MotionEvent.ACTION_MOVE:// 移动手指
            if (gestureMode == 3) {// 拖动模式
                moveY = event.getY();
                moveX = event.getX();
                // downY is moved on each event, so scrollDelta is the step since the last move,
                // while scrollX stays the total since the finger went down.
                scrollDelta = (int) (moveY - downY);
                scrollX = (int) (moveX - downX);
                downY = moveY;
                // A negative delta means the finger moved up, which moves the content up.
                scrollDirection = scrollDelta < 0 ? 1 : 2;
                postInvalidate();
            } else if (gestureMode == 4) { // 缩放模式
                // In zoom mode the pages do not scroll; only the scale changes.
                scrollDelta = 0;
                scrollX = 0;
                // 放大
                float dx = event.getX(0) - event.getX(1);
                float dy = event.getY(0) - event.getY(1);
                // Distance between the first two pointers; spans of 10 px or less are ignored.
                float span = FloatMath.sqrt(dx * dx + dy * dy);
                if (span > 10) {
                    // Scale is the span ratio clamped to 1..1.5, so zooming out below the fitted
                    // width is not possible.
                    scale = span / initialSpan;
                    if (scale < 1) {
                        scale = 1;
                    } else if (scale > 1.5f) {
                        scale = 1.5f;
                    }
                    reachedStart = false;
                    reachedEnd = false;
                    pageBoundaryPassed = false;
                    recycleBitmaps();
                    // The window is emptied and set one before firstPageIndex so the next draw
                    // reloads pages at the new scale.
                    lastLoadedIndex = firstPageIndex - 1;
                }
                postInvalidate();
            }
            break;
        default:
            return false;
        }
        // Handled actions also go to the detector for fling and double tap; other actions return
        // false without it.
        return gestureDetector.onTouchEvent(event);
    }

    /** 历史数据初始化 */
    public final void reset(int pageCount) {
        // Returns every scroll, gesture and zoom field to its start value for a document of
        // pageCount pages.
        downX = 0;
        downY = 0;
        moveY = 0;
        scrollDelta = 0;
        scrollDirection = 1;
        gestureMode = 3;
        initialSpan = 0;
        scale = 0;
        pivotX = 0;
        pivotY = 0;
        moveX = 0;
        scrollX = 0;
        accumulatedScrollX = 0;
        reachedEnd = false;
        reachedStart = false;
        pageBoundaryPassed = false;
        this.pageCount = pageCount;
        firstPageIndex = 0;
        // -1 makes the first draw load page 0.
        lastLoadedIndex = -1;
        pageOffset = 0;
        scale = 1;
        recycleBitmaps();
        // The screen height is read again, since it sets the fling threshold.
        readScreenHeight(getContext());
    }

    /**
     * Returns the left x for content viewLength wide in a space totalLength wide.
     */
    private int clampOffset(int viewLength, int totalLength) {
        int offset = 0;
        // Both narrower cases center the content: 800 in 1000 gives 100.
        if (viewLength < totalLength - 40) {// 需要左右偏移
            offset = (totalLength - viewLength) / 2;
        } else if (viewLength < totalLength) {// 所画区域大于最小，但是小于最大，需要偏移到比较中间点
            offset = (totalLength - viewLength) / 2;// 向右偏移
        } else {
            // Wider content follows the drag, clamped so no empty edge shows: content 1200 in view
            // 1000 keeps the offset between -200 and 0.
            offset = accumulatedScrollX + scrollX;
            if (offset > 0) {
                offset = 0;
            } else {
                if ((-offset + totalLength) > viewLength) {
                    offset = totalLength - viewLength;
                }
            }
            // scrollX is rewritten so accumulatedScrollX + scrollX equals the clamped offset, so
            // dragging past an edge is not stored.
            scrollX = offset - accumulatedScrollX;
        }
        return offset;
    }

    /** 回收所有页面的Bitmap */
    private void recycleBitmaps() {
        // Each bitmap is recycled before the list is cleared, so no bitmap taken from the list may
        // be drawn afterwards.
        for (int i = 0; i < pageBitmaps.size(); i++) {
            Bitmap bitmap = pageBitmaps.get(i);
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        pageBitmaps.clear();
    }

    /**
     * 功能:将图片缩放到与control一样宽，高度等比例缩放 参数:sourceBitmap 返回:缩放后的图片
     */
    private Bitmap scalePageToWidth(Bitmap sourceBitmap) {
        if (sourceBitmap == null) {
            return null;
        }
        Bitmap toBitmap = null;
        // Target width is the view width less 40 px; a 1080 px view and a 2080 px page give a 0.5
        // scale.
        float wantedWidth = getWidth() - 40;
        int sourceWidth = sourceBitmap.getWidth();
        float scale = (wantedWidth / sourceWidth);
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale, pivotX, pivotY);
        try {
            toBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceWidth,
                    sourceBitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            Log.e("et-log", "out of memory error");
            try {
                // On running out of memory the retry adds a second scale of view height over page
                // height on top of the first scale.
                float scale2 = (float) getHeight() / sourceBitmap.getHeight();
                matrix.postScale(scale2, scale2, pivotX, pivotY);
                toBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceWidth,
                        sourceBitmap.getHeight(), matrix, true);
            } catch (OutOfMemoryError error) {
                // If the retry also fails, the preview is reset, switched to single-page mode, and
                // null is returned.
                reset(pageCount);
                previewBridge.setSinglePageMode(true);
                toBitmap = null;
            }
        }
        return toBitmap;
    }

    /** 移除某个item，若存在的话 */
    private void removeBitmap(int index) {
        // Out-of-range indices are ignored.
        if (index >= 0 && index < pageBitmaps.size()) {
            Bitmap bitmap = pageBitmaps.remove(index);
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }

    /** 读取屏幕高度 */
    private void readScreenHeight(Context context) {
        DisplayMetrics dM = new DisplayMetrics();
        WindowManager windM = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        windM.getDefaultDisplay().getMetrics(dM);
        // Full display height in pixels, used only for the fling threshold.
        screenHeight = dM.heightPixels;
    }

    
    /** 处理拖动效果 */
    public final class FlingAnimator implements Runnable {
        /**
         * Holds the travel distance, not a horizontal speed; its sign gives the direction and its
         * size the step count.
         */
        private float velocityX;
        private float velocityY;
        private MultiPagePreview owner;
        /**
         * Set from the UI thread through cancel and checked before each step.
         */
        private boolean cancelled;

        /**
         * Constructor.
         * @param velXX float
         * @param velYY float
         * @param v MultiPagePreview
         */
        public FlingAnimator(float velXX, float velYY, MultiPagePreview v) {
            this.velocityX = velXX;
            this.velocityY = velYY;
            this.owner = v;
            this.cancelled = false;
        }

        /**
         * 设置取消标记
         * 
         * @param cancel
         *            布尔值
         */
        public final void cancel(boolean cancel) {
            cancelled = cancel;
        }

        @Override
        public final void run() {
            // Each step moves by a thirtieth of the vertical speed: travel 600 at 1500 px/s gives
            // 600 / 20 = 30 steps of 50 px, 30 ms apart.
            int deltaY = (int) (velocityY / 30);
            int totalDistanceX = (int) (Math.abs(this.velocityX) / 20);
            for (int i = 0; i < totalDistanceX; i++) {
                if (cancelled) {
                    return;
                }
                // Positive travel moves the content down and stops at the top; negative travel
                // stops at the bottom.
                if (velocityX > 0) {
                    if (this.owner.isAtStart()) {
                        break;
                    }
                    this.owner.setScrollDelta(deltaY);
                } else {
                    if (this.owner.isAtEnd()) {
                        break;
                    }
                    this.owner.setScrollDelta(deltaY);
                }
                // postInvalidate is used because this runs on a worker thread.
                this.owner.postInvalidate();
                try {
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Must be set before the first draw, since onDraw fetches pages through it.
     */
    public void setPreviewBridge(PreviewBridge previewBridge) {
        this.previewBridge = previewBridge;
    }

  // --- members the callers use (added) ---
  public android.graphics.Bitmap getPageBitmap;
  // --- end ---
}
