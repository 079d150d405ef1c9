/*
 * Shows comment balloons beside the text editor and keeps them in step with it. Its width comes
 * from the editor layout's balloon width ratio, and its height from the content height recorded
 * while drawing. It follows the editor through a separate EditScrollView, and it sends taps, long
 * presses and pinches to the BalloonController or to the editor's touch controller. When the
 * editor layout mode is 0 (pageMode), each child is a BalloonPageView that is drawn and hit-tested
 * per page; otherwise one BalloonRenderer draws everything. setEditor must come first, and
 * setBalloonViewEnable(true) creates the layout and controller that later callbacks use.
 */
package cn.norvavio.moffice.writer.view;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.norvavio.moffice.common.beans.ActivityController;
import cn.norvavio.moffice.common.beans.EditScrollView;
import cn.norvavio.moffice.writer.view.balloon.BalloonController;
import cn.norvavio.moffice.writer.view.balloon.BalloonLayout;
import cn.norvavio.moffice.writer.view.balloon.BalloonPageView;
import cn.norvavio.moffice.writer.view.controller.ScaleGestureHelper;

import unnamed.BalloonInfo;
import unnamed.BalloonRenderer;
import unnamed.DensityUtil;
import unnamed.HitResult;
import unnamed.HitTester;
import unnamed.LayoutUtil;
import unnamed.ResourceLookup;
import unnamed.ResourceLookupFactory;

/**
 * Serves as its own gesture, scroll-touch, scroll-change and scale listener, so all callbacks
 * share the editor, mode and scroll state held in these fields.
 */
public class BalloonView extends ViewGroup implements GestureDetector.OnGestureListener, EditScrollView.OnGestureTouchListener, EditScrollView.OnEditScrollChangedListener, ScaleGestureHelper.OnScaleListener {
    Paint _paint;
    /**
     * When false, scrollToPosition leaves the balloon scroll view where it is; changed through
     * setScrollWithEditor.
     */
    private boolean _scrollWithEditor = true;
    /** 当前是否支持多点触摸 */
    private boolean support_multitouch;
    /** 多点触摸处理 */
    private ScaleGestureHelper _scaleHelper;
    /** true 支持排定气球， false 支持页面气球 */
    // 默认为排定气球
    public boolean pageMode = true;
    /** 上次绘制气球全部时View宽度 */
    private int canvasWidth = 0;
    /** 气球视图总高度 */
    private int contentHeight = 0;
    /** 背景颜色 */
    private final int backgroundColor = 0xFFD4DCEA;
    /** 滑动时响应效果 */
    private boolean scrollFlag = true;
    /** 气球功能是否开启 */
    private boolean balloonEnable;
    /**
     * Cached by getScrollView on the first successful lookup; while the id is not found it stays
     * null and is looked up on every call.
     */
    private EditScrollView scrollView;
    /** 气球新增、删除、更新数据封装类 */
    private BalloonLayout balloonLayout;
    /** 记录变换之前的View宽度 */
    private float savedWidth;
    // 气球宽度单位
    private float unitSize;
    private BalloonController balloonController;
    private int scrollY = -1;
    /** 是否需要重新定位滚动条 */
    private boolean shouldFixScroll;
    /**
     * Set by setEditor and read by touch, layout, scale and click handling, so it must be set
     * before those events arrive.
     */
    private TextEditor editor;
    private GestureDetector gestureDetector;
    private float density;
    /**
     * Reused by drawBalloons to receive the canvas clip bounds on each draw.
     */
    Rect visibleRect;
    Rect childHitRect;

    public BalloonView(Context context) {
        this(context, null);
    }

    public BalloonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BalloonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setWillNotDraw(false);
        this.visibleRect = new Rect();
        this.childHitRect = new Rect();

        // dispatchTouchEvent feeds every event to this detector, so this view sees taps and long
        // presses even when a child consumes the event.
        this.gestureDetector = new GestureDetector(getContext(), this);
        this.density = this.getContext().getResources().getDisplayMetrics().density;

        // Multitouch counts as supported when the device declares the feature or the API level is
        // 8 or higher; only then does the scale helper exist.
        this.support_multitouch = getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;

        if (support_multitouch) {
            if (_scaleHelper == null) {
                _scaleHelper = new ScaleGestureHelper(getContext(), this);
            }
        }

        _paint = new Paint();
        _paint.setStyle(Paint.Style.STROKE);
        _paint.setColor(Color.BLACK);
        _paint.setStrokeWidth(1);
    }

    /**
     * 获取气球区域的滚动视图
     */
    private EditScrollView getScrollView() {
        // The scroll view is found by resource id in the hosting ActivityController, so the
        // context must be one. On first success, this view registers for its touches and scroll
        // changes and applies the touch-ignore setting for the current mode.
        if (scrollView == null) {
            ResourceLookup lookup = ResourceLookupFactory.create();
            scrollView = (EditScrollView) ((ActivityController) this.getContext()).findViewById(lookup.getId("writer_bubble_scroll"));
            if (scrollView != null) {
                scrollView.setOnGestureTouchListener(this);
                scrollView.setFocusable(true);
                scrollView.setFocusableInTouchMode(true);
                scrollView.setOnEditScrollChangedListener(this);
                updateTouchIgnore();
            }
        }

        return scrollView;
    }
    /** 获取滚动视图的X偏移 */
    private int getScrollXOffset() {
        // Goes through getScrollView so the lazy lookup and listener wiring happen; gives 0 while
        // there is no scroll view.
        scrollView = this.getScrollView();
        return scrollView != null ? scrollView.getScrollX() : 0;
    }

    private TextEditor getEditor() {
        return editor;
    }

    private EditorLayout getEditorLayout() {
        TextEditor editor = getEditor();
        return editor == null ? null : editor.getEditorLayout();
    }
    /**
     * 查找触摸位置对应的气球
     */
    private HitResult findBalloonAt(int x, int y) {
        HitTester tester = getEditor().getHitTester();
        // In page mode, the first child whose hit rect contains the point decides the result. The
        // point is made local to that child, shifted by the child's scroll minus its page top, and
        // tested against the BalloonInfo at the same index. For example, y 500 on a child with top
        // 400, scroll 120 and page top 100 gives local y 100 and tested y 120.
        if (pageMode) {
            int count = this.getChildCount();
            for (int index = 0; index < count; index++) {
                BalloonPageView v = (BalloonPageView) this.getChildAt(index);
                v.getHitRect(childHitRect);
                if(childHitRect.contains(x, y)) {
                    int localx = x - childHitRect.left;
                    int localy = y - childHitRect.top;
                    int scaleY = v.getScrollY() - v.getPageTop() + localy;
                    BalloonInfo balloonInfo = balloonController.getBalloonInfo(index);
                    return balloonInfo != null ? tester.hitTestBalloon(localx, scaleY, balloonInfo) : null;
                }
            }
        } else {
            return tester.hitTestPage(x, y);
        }

        // Null when no child contains the point; callers pass it to selectBalloon unchanged.
        return null;
    }

    @Override
    public final boolean onScale(ScaleGestureHelper scaleGestureDetector) {
        EditorLayout layout = this.getEditorLayout();
        float oldScale = layout.scale;
        // The new scale is the gesture factor times the current scale, rounded to two decimals.
        // For example, 1.37 on 1.0 is capped at 1.25 for one step, and 0.5 on 1.0 is raised to
        // 0.8.
        float scale = scaleGestureDetector.getScaleFactor() * oldScale;
        //保留两位小数点
        scale = (float)(Math.round(scale * 100.0F) / 100.0);

        //判断缩放变化是否足够大
        if(Math.abs(scale - oldScale) >= TextEditor.MIN_SCALE_DELTA) {
            if(scale > oldScale) {
                scale = Math.min(scale, oldScale * 1.25F);
            } else {
                scale = Math.max(scale, oldScale * 0.8F);
            }
            // After the per-step cap, the result is still held within the editor's MIN_SCALE to
            // MAX_SCALE range.
            if(scale < TextEditor.MIN_SCALE) {
                scale = TextEditor.MIN_SCALE;
            } else if(scale > TextEditor.MAX_SCALE) {
                scale = TextEditor.MAX_SCALE;
            }

            // 更新气球的缩放倍数
            layout.setScale(scale);
            return true;
        }
        return false;
    }


    /**
     * Only sets a flag; the next onLayout scrolls the balloons to the editor's scroll y and clears
     * it.
     */
    public final void requestScrollRestore() {
        // 需要重新刷新Scroll position
        shouldFixScroll = true;
    }
    /** 判断气球开关是否打开 */
    public final boolean isBalloonEnabled() {
        return balloonEnable;
    }

    public final BalloonController getBalloonController() {
        return balloonController;
    }


    public final void updateTouchIgnore() {
        EditorLayout layout = this.getEditorLayout();
        if (layout != null) {
            // Mode 0 is page mode, in which the scroll view is told to ignore touch events.
            // Nothing changes until an editor with a layout is set.
            pageMode = layout.layoutMode == 0;
            this.getScrollView().setIgnoreTouchEvent(pageMode);
        }
    }

    public final int getScrollYOffset() {
        scrollView = this.getScrollView();
        return scrollView != null ? scrollView.getScrollY() : 0;
    }

    public final float getUnitSize() {
        // A zero value means not yet computed; afterwards the cached value is returned.
        if (unitSize == 0) {
            unitSize = DensityUtil.getUnitSize(getContext());
        }
        return unitSize;
    }

    @Override
    public final boolean onScaleBegin() {
        return true;
    }

    @Override
    public final void onScaleEnd() {
    }
    /**
     * 获取当前View的宽度，并保存到变量savedWidth中
     */
    public final void saveWidth() {
        // Pairs with applyBalloonScale, which turns this saved width into a ratio.
        savedWidth = this.getWidth();
    }
    /**
     * 改变气球视图后，需要重置气球可视区域的缩放大小
     */
    public final void applyBalloonScale() {
        ResourceLookup lookup = ResourceLookupFactory.create();
        View balloonLayoutView = ((ActivityController) this.getContext()).findViewById(lookup.getId("writer_balloon_layout"));
        // Only while the balloon container is visible, the saved width is clamped to 15%–50% of
        // the unit size and set as the width ratio. With a unit size of 1000, a width of 100
        // becomes 0.15 and 700 becomes 0.5. The unit size is recomputed here instead of read from
        // the cache.
        if (balloonLayoutView.getVisibility() == View.VISIBLE) {
            unitSize = DensityUtil.getUnitSize(getContext());
            float width = savedWidth;
            if (width <= 0.15f * getUnitSize()) {
                width = 0.15f * getUnitSize();
            } else if (width >= 0.5f * getUnitSize()) {
                width = 0.5f * getUnitSize();
            }

            float scale = width / getUnitSize();
            getEditorLayout().setBalloonWidthRatio(scale , true, 0);
        }
    }

    /** 设置关联的文字编辑器 */
    public final void setEditor(TextEditor editor) {
        this.editor = editor;
    }

    @Override
    public final boolean onGestureTouch(MotionEvent event) {
        // With two or more pointers, any pending long press is cancelled and the event goes to the
        // scale helper; while scaling is in progress the event stops here.
        if (support_multitouch && event.getPointerCount() > 1) {
            this.cancelLongPress();
            _scaleHelper.onTouchEvent(event);

            if (_scaleHelper.isInProgress()) {
                return true;
            }
        }
        // Otherwise the editor's touch controller decides, with x shifted by the editor's balloon
        // offset.
        if (editor.getTouchController().handleTouch(event.getAction(), event.getX() + editor.getBalloonOffsetX(), event.getY())) {
            return true;
        }

        return false;
    }

    public final void scrollToPosition(int newY, int oldY) {
        // While scrollFlag is false, onEditScrollChanged skips the balloon refresh.
        scrollFlag = false;
        if (newY != oldY && _scrollWithEditor) {
            // Page mode scrolls to the absolute position, and the other mode scrolls by the
            // difference, or to the absolute position when oldY is -1. onLayout passes -1 as oldY,
            // so the scroll happens unless newY is also -1.
            if (pageMode || oldY == -1) {
                this.getScrollView().scrollTo(0, newY);
            } else {
                this.getScrollView().scrollBy(0, newY - oldY);
            }
        }
        scrollFlag = true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The gesture detector always sees the event first. Outside page mode, ACTION_DOWN is
        // reported as handled without reaching the children.
        gestureDetector.onTouchEvent(event);
        if (pageMode) {
            return super.dispatchTouchEvent(event);
        } else {
            return (event.getAction() == MotionEvent.ACTION_DOWN || super.dispatchTouchEvent(event));
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Nothing draws while there is no editor or while its touch controller suspends drawing.
        if (editor != null && !editor.getTouchController().isDrawSuspended()) {
            super.draw(canvas);
        }
    }

    public final Paint getPaint() {
        return _paint;
    }

    /**
     * 绘制气球区域
     */
    public final void drawBalloons(Canvas canvas) {
        // Without balloons, not even the background is painted.
        if (editor == null || !editor.getHitTester().hasBalloons()) return;

        // The render lock covers both drawing paths and the contentHeight update.
        editor.getRenderLock().lock();
        canvas.drawColor(backgroundColor);
        canvas.save();
        // After the translation, the clip bounds are in content coordinates, giving the visible
        // part of the balloon area.
        canvas.translate(-getScrollXOffset(), -getScrollYOffset());
        canvas.getClipBounds(visibleRect);
        // Mode 1 draws every balloon with the renderer and takes the height from the hit tester's
        // balloon height converted to pixels at the current scale.
        if (getEditorLayout().layoutMode == 1) {

            BalloonRenderer renderer = editor.getBalloonRenderer();
            renderer.draw(canvas, editor.getEditorLayout().scale, visibleRect, editor.getEditorScrollX(), editor.getEditorScrollY(), getScrollXOffset(), getScrollYOffset());
            contentHeight = (int) LayoutUtil.toPixels(getEditor().getHitTester().getBalloonHeight(), editor.getEditorLayout().scale);
        } else {
            int count = this.getChildCount();
            for (int index = 0; index < count; index++) {
                BalloonPageView v = (BalloonPageView) this.getChildAt(index);
                Rect rect = new Rect();
                v.getHitRect(rect);
                // A page that overlaps the visible area is clipped to the overlapping rows at the
                // full visible width, then drawn in its own coordinates after offsetting by its
                // position and scroll.
                if(rect.intersect(visibleRect)) {
                    rect.left = visibleRect.left;
                    rect.right = visibleRect.right;

                    canvas.save();
                    canvas.clipRect(rect);
                    canvas.translate(v.getLeft(), v.getTop());
                    canvas.translate(-v.getScrollX(), -v.getScrollY());
                    v.drawContent(canvas);
                    canvas.restore();
                }
            }
            contentHeight = editor.getBalloonPagesHeight();
        }
        canvas.restore();
        editor.getRenderLock().unlock();

        // onMeasure reads contentHeight, so a changed height triggers a requestLayout, posted so
        // it runs after this draw.
        if (contentHeight != this.getMeasuredHeight()) {
            post(new Runnable() {
                @Override
                public void run() {
                    BalloonView.this.requestLayout();
                }
            });
        }
    }
    /** 编辑区域滑动时，需要更新气球的渲染 */
    @Override
    public final void onEditScrollChanged() {
        // Skipped while scrollToPosition runs, because scrollFlag is false then.
        if (editor != null && scrollFlag) {
            editor.refreshBalloons();
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Page mode never intercepts, so touches reach the page children.
        return pageMode ? false : super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (shouldFixScroll) {
            // 记录气球滚动的位置
            this.scrollToPosition(getEditor().getEditorScrollY(), -1);
            shouldFixScroll = false;
        }

        // The mode is re-read on every layout. In page mode, pages are updated and placed, and the
        // scroll view is moved to the editor's scroll y when they differ.
        pageMode = getEditorLayout().layoutMode == 0;
        if (pageMode) {
            if (balloonLayout != null) {
                balloonLayout.updatePages();

                balloonLayout.layoutChildren();
            }

            if (this.getScrollYOffset() != getEditor().getEditorScrollY()) {
                this.getScrollView().scrollTo(0, getEditor().getEditorScrollY());
            }
        }

        // Balloons are relaid out only when the width differs from the last layout; since
        // canvasWidth starts at 0, the first non-zero width always triggers it.
        final int width = r - l;
        String msg = "canvasWidth == " + width;
        if (this.canvasWidth != width) {
            this.canvasWidth = width;
            if (editor != null) {
                editor.relayoutBalloons(false);
            }
        }
    }

    @Override
    public void onLongPress(MotionEvent e) {
        HitResult result = findBalloonAt((int) e.getX(), (int) e.getY());
        // The result may be null, and true marks a long press, whereas a tap passes false.
        // balloonController exists only after balloons have been enabled once.
        this.balloonController.selectBalloon(result, true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 根据当前缩放倍数设置View宽度
        // 高度使用绘制时保存的气球内容总高度contentHeight
        if (contentHeight <= 0 && editor != null) {
            // Until a draw has recorded contentHeight, the editor's balloon content height is
            // used. The width is the ratio times the unit size, rounded (0.3 × 1000 gives 300);
            // the measure specs are not consulted.
            contentHeight = editor.getBalloonContentHeight();
        }
        setMeasuredDimension(this.getEditorLayout() != null ? Math.round(this.getEditorLayout().balloonWidthRatio * getUnitSize()) : 0, contentHeight);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) { }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        int x = (int) e.getX(), y = (int) e.getY();
        // The controller handles the tap first; only when handleClick returns false is the balloon
        // under the point looked up and selected.
        if (!this.balloonController.handleClick(x, y)) {
            HitResult result = this.findBalloonAt(x, y);
            this.balloonController.selectBalloon(result, false);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Gestures arrive through dispatchTouchEvent and onGestureTouch, not through this method.
        return false;
    }

    /** 编辑器调用气球的方法，由BalloonController实现 */
    public final void setBalloonIndex(int index) {
        balloonController.setBalloonIndex(index);
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        int count = getChildCount();
        // Each layout request also resets every child's layout, so every child must be a
        // BalloonPageView.
        for (int i = 0; i < count; i++) {
            BalloonPageView v = (BalloonPageView) getChildAt(i);
            v.resetLayout();
        }
    }

    /**
     * 设置气球打开或关闭
     */
    public void setBalloonViewEnable(boolean enabled) {
        // An unchanged state does nothing. Enabling shows both views, switches to layout mode 0
        // and balloon touch mode, and creates the layout and controller once; disabling keeps
        // them.
        if (this.balloonEnable != enabled) {
            ResourceLookup lookup = ResourceLookupFactory.create();
            View balloonLayoutView = ((ActivityController) this.getContext()).findViewById(lookup.getId("writer_balloon_layout"));
            if (enabled) {
                if (balloonLayoutView.getVisibility() != View.VISIBLE) {
                    balloonLayoutView.setVisibility(View.VISIBLE);
                    this.setVisibility(View.VISIBLE);
                }
                getEditorLayout().setLayoutMode(0);
                if (editor.getTouchController() != null) {
                    editor.getTouchController().balloonMode = true;
                }
                if (balloonLayout == null) {
                    balloonLayout = new BalloonLayout(this, editor);
                }
                if (balloonController == null) {
                    balloonController = new BalloonController(this, editor);
                }
            } else {
                balloonLayoutView.setVisibility(View.GONE);
                this.setVisibility(View.GONE);
                getEditorLayout().setLayoutMode(1);
                // Balloon touch mode stays on when the editor status locks it.
                if (editor.getTouchController() != null && !editor.getStatus().isBalloonModeLocked()) {
                    editor.getTouchController().balloonMode = false;
                }
            }
            balloonEnable = enabled;
            // 重新获取数据并布局
            if (editor != null) {
                editor.relayoutBalloons(true);
            }
        }
    }

    public void setScrollWithEditor(boolean scrollWithEditor) {
        this._scrollWithEditor = scrollWithEditor;
    }


    // --- members the editor calls ---
    /** A visible balloon column follows every layout of the editor. */
    public final boolean needsLayout() {
        return getVisibility() == View.VISIBLE && editor != null;
    }

    public final void onEditorMeasured() {
        requestLayout();
    }

    /** Follows the editor's vertical scroll. */
    public final void scrollWith(int scrollX, int scrollY, int oldY) {
        scrollToPosition(scrollY, oldY);
        invalidate();
    }

    /** The balloon column is on screen beside the editor. */
    public final boolean isAttached() {
        return balloonEnable && getVisibility() == View.VISIBLE;
    }

    /** Top of the balloon column in its parent: the pages start there. */
    public final int getPageTop() {
        return getTop();
    }

    public final float getScaleFactor() {
        return getEditorLayout() == null ? 1.0F : getEditorLayout().scale;
    }
}
