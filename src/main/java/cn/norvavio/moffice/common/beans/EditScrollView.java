/*
 * Scrolls one child both ways by drag and fling, and reports each change. Every touch first passes
 * through offerTouch, where the touch listener and then the gesture listener may claim it; only
 * touches left unclaimed move the view. onInterceptTouchEvent takes a gesture from the child once
 * it passes the touch slop or lands on a running fling. onTouchEvent then scrolls by finger
 * deltas, and on lift it starts an OverScroller fling that computeScroll advances frame by frame.
 * Every position change reaches both change listeners through onScrollChanged.
 */
package cn.norvavio.moffice.common.beans;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.OverScroller;
import android.widget.ScrollView;

/**
 * A scroll view that scrolls its child both ways (the child may be wider than the view) and tells
 * its listeners: the scroll listener hears every scroll change, the touch listener sees each touch
 * first and can take it.
 */
public class EditScrollView extends ScrollView {
    public interface ScrollListener {
        void onParentScrollChanged(int scrollX, int scrollY, int oldX, int oldY);

        void setScrollOnResize(boolean scrollOnResize);
    }

    public interface TouchListener {
        boolean onScrollViewTouchEvent(MotionEvent ev);
    }

    /** Sees each touch first (the balloon column's use of TouchListener). */
    public interface OnGestureTouchListener {
        boolean onGestureTouch(MotionEvent event);
    }

    public interface OnEditScrollChangedListener {
        void onEditScrollChanged();
    }

    private OnGestureTouchListener gestureTouchListener;
    private OnEditScrollChangedListener editScrollChangedListener;
    private boolean ignoreTouch;
    private ScrollListener scrollListener;
    private TouchListener touchListener;
    private final OverScroller scroller;
    private VelocityTracker velocity;
    /**
     * The last touch position, the base for the next move's delta.
     */
    private float lastX;
    private float lastY;
    /**
     * True once the current gesture belongs to this view rather than to the child.
     */
    private boolean dragging;
    private final int touchSlop;

    public EditScrollView(Context context) {
        this(context, null);
    }

    public EditScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setFillViewport(true);
    }

    public void setScrollListener(ScrollListener l) {
        scrollListener = l;
    }

    public void setTouchListener(TouchListener l) {
        touchListener = l;
    }

    public void setOnGestureTouchListener(OnGestureTouchListener l) {
        gestureTouchListener = l;
    }

    public void setOnEditScrollChangedListener(OnEditScrollChangedListener l) {
        editScrollChangedListener = l;
    }

    /** When set, touches go to the content (a balloon tapped), then to the gesture listener; the view does not scroll by them. */
    public void setIgnoreTouchEvent(boolean ignore) {
        ignoreTouch = ignore;
    }

    private boolean offerTouch(MotionEvent ev) {
        // The touch listener goes first; when it claims the event, the gesture listener never sees
        // it.
        if (touchListener != null && touchListener.onScrollViewTouchEvent(ev)) {
            return true;
        }
        boolean taken = gestureTouchListener != null && gestureTouchListener.onGestureTouch(ev);
        // With ignoreTouch set, the event counts as taken even if no listener wanted it, so
        // onTouchEvent returns before any scrolling.
        return taken || ignoreTouch;
    }

    /** The scroll position clamped to [0, child - range], as ScrollView clamps it. */
    public static int clampScroll(int n, int range, int child) {
        // A child no larger than the range, or a negative position, gives 0. Past the end the
        // position stops at child minus range: n 250, range 100, child 300 gives 200, while n 150
        // stays 150.
        if (range >= child || n < 0) {
            return 0;
        }
        if (range + n > child) {
            return child - range;
        }
        return n;
    }

    /** No fling is running. */
    public boolean isFinished() {
        return scroller.isFinished();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onParentScrollChanged(l, t, oldl, oldt);
        }
        if (editScrollChangedListener != null) {
            editScrollChangedListener.onEditScrollChanged();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false leaves every touch with the child, which is how a tapped balloon
        // receives it.
        if (ignoreTouch) {
            return false;
        }
        if (offerTouch(ev)) {
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                lastY = ev.getY();
                // A touch that lands on a running fling is claimed at once and the fling is
                // stopped, so the following moves scroll the view instead of reaching the child.
                dragging = !scroller.isFinished();
                scroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Either axis past the slop is enough; with a slop of 16 px, a 20 px sideways move
                // claims the gesture.
                if (Math.abs(ev.getX() - lastX) > touchSlop || Math.abs(ev.getY() - lastY) > touchSlop) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (offerTouch(ev)) {
            return true;
        }
        if (velocity == null) {
            velocity = VelocityTracker.obtain();
        }
        velocity.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The view scrolls opposite to the finger: a finger moving from x 200 to x 180
                // scrolls by +20, which brings content on the right into view.
                scrollBy(Math.round(lastX - ev.getX()), Math.round(lastY - ev.getY()));
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Velocity is in pixels per second. It is negated for the fling because a finger
                // moving down means scrolling up. The fling is bounded by how far the child
                // overhangs the view, and never by less than 0.
                velocity.computeCurrentVelocity(1000);
                if (getChildCount() > 0) {
                    int maxX = Math.max(0, getChildAt(0).getWidth() - getWidth());
                    int maxY = Math.max(0, getChildAt(0).getHeight() - getHeight());
                    scroller.fling(getScrollX(), getScrollY(), -(int) velocity.getXVelocity(),
                            -(int) velocity.getYVelocity(), 0, maxX, 0, maxY);
                    postInvalidateOnAnimation();
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                // Up falls through to here, so both end cases clear dragging and release the
                // tracker; the next gesture obtains a fresh one.
                dragging = false;
                velocity.recycle();
                velocity = null;
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // This runs after ScrollView's own step. While the fling is live, each frame scrolls to
        // the fling's position and asks for another frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    /** A child that wraps its content keeps its own width (ScrollView would squeeze it to the view's). */
    @Override
    protected void measureChildWithMargins(android.view.View child, int parentWidthMeasureSpec, int widthUsed,
            int parentHeightMeasureSpec, int heightUsed) {
        // UNSPECIFIED lets the child measure its full width, which is what gives horizontal
        // scrolling its range.
        if (child.getLayoutParams().width == LayoutParams.WRAP_CONTENT) {
            parentWidthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (scrollListener != null) {
            scrollListener.setScrollOnResize(true);
        }
    }
}
