/*
 * Shared base for the selection touch handlers: it holds the render view and a GestureDetector
 * that subclasses feed, and runs two timer loops through TaskScheduler. requestThrottledUpdate
 * runs onThrottledTick at once when 30 ms have passed since the last tick, otherwise once more
 * after 30 ms of quiet. startUpdateLoop calls update() every 30 ms until cancelUpdateLoop. The
 * class also maps touches to selection points by the current mode, scrolls near page edges, and
 * allows activation only while selection is possible.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;

import cn.norvavio.moffice.pdf.reader.PDFRenderView_Logic;

public abstract class TouchGestureHandler extends TouchHandlerBase implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener {
    protected GestureDetector gestureDetector;
    private boolean activated = false;
    private long lastUpdateTime;
    private long lastEventTime;
    /**
     * True while throttledTask is queued, so requestThrottledUpdate posts only one copy.
     */
    private boolean scrollPending;
    protected PDFRenderView_Logic renderView;
    private boolean updateScheduled;
    private int edgeScrollStep;
    private int handleTouchSize;
    // Runs the throttled tick once at least 30 ms have passed since the last event
    private Runnable throttledTask = new Runnable() {
        @Override
        public final void run() {
            long currentTimeMs = SystemClock.uptimeMillis();
            long elapsedIntervalMs = currentTimeMs - TouchGestureHandler.this.lastEventTime;
            // Each new request moves lastEventTime, so the task keeps waiting: with the last event
            // at 1000 and a run at 1010, it reposts itself for 20 ms.
            if (elapsedIntervalMs < 30L) {
                TaskScheduler.getInstance().postDelayed(this, 30L - elapsedIntervalMs);
            } else {
                TouchGestureHandler.this.onThrottledTick();
                TouchGestureHandler.this.lastUpdateTime = currentTimeMs;
                TouchGestureHandler.this.scrollPending = false;
            }
        }
    };
    /**
     * Reposts itself every 30 ms until cancelUpdateLoop removes it; updateScheduled tracks whether
     * it is queued.
     */
    private Runnable updateTask = new Runnable() {
        @Override
        public final void run() {
            TouchGestureHandler.this.update();
            TaskScheduler.getInstance().postDelayed(this, 30L);
        }
    };

    public TouchGestureHandler(int gestureType, PDFRenderView_Logic renderView) {
        super(gestureType);
        this.renderView = renderView;
        this.gestureDetector = new GestureDetector(renderView.getContext(), this);
        // At scale 2, the edge margin is 76 px and each edge scroll step is 16 px.
        this.handleTouchSize = (int) (DisplayUtil.getScale() * 38.0F);
        this.edgeScrollStep = (int) (DisplayUtil.getScale() * 8.0F);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onPress(MotionEvent e) {
        return false;
    }

    // Scrolls the view when the touch point comes near the visible bounds of the selected page
    protected final void autoScrollAtEdge(float touchX, float touchY) {
        if (ModeManager.getInstance().isTextSelection()) {
            HitResult hit = this.renderView.getPageRenderer().getPageLocator().findPageAt(touchX, touchY);
            if (hit != null) {
                SelectionModel selection = this.renderView.getSelection();
                // Acts only in text mode and only when the touch lies on the selected page.
                if (selection.getSelectedPage() == hit.pageIndex) {
                    RectF visibleBounds = ViewportHolder.getInstance().getBounds();
                    int scrollDeltaY = 0;
                    int scrollDeltaX = 0;

                    // A touch within the margin of an edge scrolls by one step per call, passed to
                    // scrollBy negated. At scale 2, a touch 50 px above the bottom gives
                    // scrollDeltaY 16 and scrollBy(0, -16).
                    if (this.handleTouchSize + touchY > visibleBounds.bottom) {
                        scrollDeltaY = this.edgeScrollStep;
                    } else if (touchY - this.handleTouchSize < visibleBounds.top) {
                        scrollDeltaY = -this.edgeScrollStep;
                    }

                    if (this.handleTouchSize + touchX > visibleBounds.right) {
                        scrollDeltaX = this.edgeScrollStep;
                    } else if (touchX - this.handleTouchSize < visibleBounds.left) {
                        scrollDeltaX = -this.edgeScrollStep;
                    }

                    if (scrollDeltaX != 0 || scrollDeltaY != 0) {
                        this.renderView.getScroller().scrollBy(-scrollDeltaX, -scrollDeltaY);
                    }
                }
            }
        }
    }

    @Override
    public boolean isSelectable() {
        // Selectable only in text or shape selection mode while InteractionState is not busy;
        // setActivated relies on this.
        return (ModeManager.getInstance().isTextSelection() || ModeManager.getInstance().isShapeSelection()) &&
               !InteractionState.getInstance().isBusy();
    }

    protected final void startUpdateLoop() {
        // The flag keeps a second copy from being queued, which would double the update rate.
        if (!this.updateScheduled) {
            TaskScheduler.getInstance().postDelayed(this.updateTask, 30L);
            this.updateScheduled = true;
        }
    }

    @Override
    public void draw(Canvas canvas, Rect clipBounds) {
    }

    protected abstract void onThrottledTick();

    public final void requestThrottledUpdate() {
        long currentTimeMs = SystemClock.uptimeMillis();
        this.lastEventTime = currentTimeMs;
        // Ticks at once when 30 ms have passed since the last tick; otherwise posts the trailing
        // task only if none is queued.
        if (currentTimeMs - this.lastUpdateTime >= 30L) {
            this.onThrottledTick();
            this.lastUpdateTime = currentTimeMs;
        } else if (!this.scrollPending) {
            TaskScheduler.getInstance().postDelayed(this.throttledTask, 30L);
            this.scrollPending = true;
        }
    }

    public final void cancelThrottledUpdate() {
        if (this.scrollPending) {
            TaskScheduler.getInstance().cancel(this.throttledTask);
            this.scrollPending = false;
        }
    }

    public abstract void stop();

    protected final void cancelUpdateLoop() {
        if (this.updateScheduled) {
            TaskScheduler.getInstance().cancel(this.updateTask);
            this.updateScheduled = false;
        }
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public void dispose() {
        this.cancelUpdateLoop();
        this.cancelThrottledUpdate();
        if (this.gestureDetector != null) {
            // Feeds a synthetic ACTION_CANCEL (action 3), so the detector drops any gesture in
            // progress before it is released.
            MotionEvent cancelEvent = MotionEvent.obtain(0L, 0L, 3, 0.0F, 0.0F, 0);
            this.gestureDetector.onTouchEvent(cancelEvent);
            cancelEvent.recycle();
        }
        // Subclasses must not dispatch events after this, because the view and the detector are
        // null.
        this.renderView = null;
        this.gestureDetector = null;
    }

    protected void onActivationChanged(boolean activated) {
        // Activation runs one tick at once; deactivation stops only the update loop and leaves a
        // queued throttled tick.
        if (activated) {
            this.onThrottledTick();
        } else {
            this.cancelUpdateLoop();
        }
    }

    protected abstract void update();

    @Override
    public final boolean isActivated() {
        return this.activated;
    }

    /**
     * In text mode the touch is mapped into the hit page's coordinates and that page's text hit
     * tester is asked; in shape mode view coordinates go straight to the shape hit tester. Returns
     * null outside both modes or off any page. The selection is cast to the model of the current
     * mode.
     */
    protected final SelectionPoint hitTest(float touchX, float touchY, boolean precise) {
        SelectionPoint result = null;
        if (ModeManager.getInstance().isTextSelection()) {
            HitResult hit = this.renderView.getPageRenderer().getPageLocator().findPageAt(touchX, touchY);
            if (hit != null) {
                float[] pagePoint = this.renderView.getPageRenderer().getPageLocator().pointMapper.toPagePoint(hit, touchX, touchY);
                result = ((TextSelectionModel)this.renderView.getSelection()).getTextHitTester().findPoint(hit.pageIndex, pagePoint[0], pagePoint[1], precise);
            }
        } else if (ModeManager.getInstance().isShapeSelection()) {
            result = ((ShapeSelectionModel)this.renderView.getSelection()).getShapeHitTester().findPoint(touchX, touchY, precise);
        }
        return result;
    }

    @Override
    public final void setActivated(boolean activated) {
        boolean wasActivated = this.activated;
        // Deactivation always succeeds, activation only while isSelectable holds;
        // onActivationChanged runs only when the state really changes.
        if (!activated) {
            this.activated = false;
        } else if (this.isSelectable()) {
            this.activated = activated;
        }

        if (wasActivated != this.activated) {
            this.onActivationChanged(this.activated);
        }
    }
}
