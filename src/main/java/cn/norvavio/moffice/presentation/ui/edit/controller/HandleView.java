/*
 * Base class for a drag handle that lives in its own PopupWindow over a SlideView, positioned in
 * that view's coordinates. Each touch goes first to a GestureDetector for taps, double taps and
 * long presses, then to onTouchEvent, which tracks the drag. ACTION_DOWN records offsets,
 * ACTION_MOVE moves the popup and posts the subclass's touch point to a Handler 100 ms later, and
 * ACTION_UP or ACTION_CANCEL ends the drag through the HandleController. The Handler forwards each
 * point to controller.onHandleMoved and, after a long press, to onPositionChanged. Subclasses
 * supply the anchor caret, the touch-point mapping and the hide, tap and touch hooks.
 */
package cn.norvavio.moffice.presentation.ui.edit.controller;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.PopupWindow;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.presentation.ui.views.SlideView;

import unnamed.TextLine;
import unnamed.Caret;
import unnamed.ScreenUtils;
import unnamed.DisplayUtil;

public abstract class HandleView extends View implements GestureDetector.OnGestureListener {
    private GestureDetector gestureDetector;
    protected SlideView slideView;
    private PopupWindow popupWindow;
    /**
     * Scratch rect shared by every handle; isInVisibleArea and positionForLine overwrite it, so
     * its contents hold only within one call.
     */
    protected static Rect tempRect;
    protected Drawable handleDrawable;
    /**
     * Raw-screen distance from the handle's top-left to the finger, set on ACTION_DOWN, so rawX -
     * touchOffsetX gives the new handle position; updatePosition shifts it when the slide view
     * moves in the window.
     */
    protected float touchOffsetX;
    protected float touchOffsetY;
    /**
     * Offset from the anchor caret's point (its x and vertical centre) to the handle position at
     * touch-down; zero when getAnchor returns null.
     */
    protected float selectionOffsetX;
    protected float selectionOffsetY;
    /**
     * True after lockHandle has shown the slide view's popup menu; unlockHandle clears it.
     */
    protected boolean handleHeld = false;
    protected float handleWidth;
    protected float handleHeight;
    /**
     * Handle top-left in slide-view coordinates; the popup sits at this plus the slide view's
     * window location.
     */
    private int positionX;
    private int positionY;
    /**
     * Set on ACTION_DOWN and cleared on up, cancel, hide or a single tap; while it is set,
     * isInVisibleArea skips its clipping test.
     */
    private boolean dragging;

    // window location of the slide view, used to follow it while dragging
    private int lastWindowX;
    private int lastWindowY;
    /**
     * Reused buffer for getLocationInWindow; several methods refill it, so read it right after
     * filling it.
     */
    protected final int[] windowLocation = new int[2];

    private HandleController controller;
    private Handler handler;

    /**
     * Raw-Y limits of the auto-scroll bands; the constructor sets them to the top and bottom
     * fifths of the display height.
     */
    private float topEdge = 0f;
    private float bottomEdge = 0f;
    /**
     * Static, so the display height seen by the most recently built handle sets it for every
     * handle.
     */
    private static float maxScrollDistance;
    private AutoScroller autoScroller;
    /**
     * Last point returned by getTouchPoint on ACTION_MOVE; null means the subclass has no usable
     * point.
     */
    PointF touchPoint;

    static {
        HandleView.tempRect = new Rect();
        HandleView.maxScrollDistance = 0f;
    }

    private GestureDetector.OnDoubleTapListener doubleTapListener;
    private Runnable longPressRunnable;
    /**
     * Set by longPressRunnable when the finger is still down after the tap timeout plus 50 ms, or
     * set directly by a subclass. While set, delayed moves reach onPositionChanged, and release
     * locks the handle.
     */
    protected boolean longPressed;
    private boolean touchReleased;

    /**
     * Handler that re-posts itself every 500 ms while a drag rests in an edge band; cancel() stops
     * the chain and resume() allows it again.
     */
    private final class AutoScroller extends Handler implements Runnable
    {
        /**
         * Only the constructor assigns it, so it keeps the event that created the scroller.
         */
        private MotionEvent lastEvent;

        private boolean cancelled;

        public AutoScroller(final MotionEvent event) {
            this.cancelled = false;
            this.lastEvent = event;
        }

        /**
         * Only clears the flag; the caller must post the runnable again to restart the chain.
         */
        final void resume() {
            this.cancelled = false;
        }

        final void cancel() {
            if (!this.cancelled) {
                this.removeCallbacks(this);
                this.cancelled = true;
            }
        }

        @Override
        public final void run() {
            if (!this.cancelled) {
                // Removing any pending copy before re-posting keeps at most one run queued for
                // each scroller.
                this.removeCallbacks(this);
                if (this.lastEvent != null) {
                    final float location = this.lastEvent.getRawY();
                    // distance past the scroll edge; computed but not applied
                    float dy = 0.0f;
                    // Example: display height 2000 gives topEdge 400 and maxScrollDistance 400, so
                    // rawY 100 yields min(300, 400) = 300.
                    if (location <= HandleView.this.topEdge) {
                        dy = Math.min(Math.abs(location - HandleView.this.topEdge), HandleView.maxScrollDistance);
                    }
                    else if (location >= HandleView.this.bottomEdge) {
                        dy = Math.min(Math.abs(location - HandleView.this.bottomEdge), HandleView.maxScrollDistance);
                    }
                }
                this.postAtTime(this, SystemClock.uptimeMillis() + 500L);
            }
        }
    }

    /**
     * Builds the gesture listeners and the popup, loads the drawable and derives the scroll bands
     * with integer division; a height of 1920 gives topEdge 384, bottomEdge 1536 and
     * maxScrollDistance 384.
     */
    public HandleView(final SlideView view, final HandleController controller) {
        super(view.getContext());
        this.handleHeld = false;
        // A double tap hides the handle and turns off long-press detection before the subclass
        // handles the event.
        this.doubleTapListener = new GestureDetector.OnDoubleTapListener() {
            @Override
            public final boolean onDoubleTap(final MotionEvent event) {
                HandleView.this.hide();
                HandleView.this.cancelLongPress();
                HandleView.this.onHandleDoubleTap(event);
                return true;
            }

            @Override
            public final boolean onDoubleTapEvent(final MotionEvent event) {
                final String log = "onDoubleTapEvent" + event.getAction();
                return true;
            }

            @Override
            public final boolean onSingleTapConfirmed(final MotionEvent event) {
                return HandleView.this.onSingleTap(event);
            }
        };
        // Handles delayed move messages on the thread that built the view; each one carries the
        // touch point under the keys PosX and PosY.
        this.handler = new Handler() {
            @Override
            public final void handleMessage(final Message message) {
                final int posX = message.getData().getInt("PosX");
                final int posY = message.getData().getInt("PosY");
                HandleView.this.controller.onHandleMoved(HandleView.this, posX, posY);
                if (HandleView.this.longPressed) {
                    HandleView.this.onPositionChanged(posX, posY);
                }
            }
        };
        this.slideView = view;
        this.controller = controller;
        (this.popupWindow = new PopupWindow(this.slideView.getContext())).setClippingEnabled(false);
        this.popupWindow.setBackgroundDrawable(null);
        (this.gestureDetector = new GestureDetector(this)).setOnDoubleTapListener(this.doubleTapListener);
        this.loadDrawable();
        final int h = DisplayUtil.getDisplayHeight(this.getContext());
        final float n = 0.0f;
        this.topEdge = h / 5 + n;
        this.bottomEdge = h * 4 / 5 + n;
        HandleView.maxScrollDistance = h / 5;
        this.setBackgroundColor(Color.TRANSPARENT);
        this.longPressRunnable = new Runnable() {
            @Override
            public final void run() {
                if (!HandleView.this.touchReleased) {
                    HandleView.this.longPressed = true;
                }
            }
        };
    }

    /**
     * Hides instead of showing when isInVisibleArea fails; otherwise places the popup at the slide
     * view's window location plus the handle position.
     */
    public final void show() {
        if (!this.isInVisibleArea()) {
            this.hide();
            return;
        }
        this.popupWindow.setContentView(this);
        // Type and split touch are set before the popup is added: the window manager refuses a
        // type changed afterward.
        this.popupWindow.setWindowLayoutType(WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL);
        this.popupWindow.setSplitTouchEnabled(true);
        this.slideView.getLocationInWindow(this.windowLocation);
        this.windowLocation[0] += this.positionX;
        this.windowLocation[1] += this.positionY;
        // NO_GRAVITY makes x and y absolute window coordinates.
        this.popupWindow.showAtLocation(this.slideView, Gravity.NO_GRAVITY, this.windowLocation[0], this.windowLocation[1]);
    }

    /**
     * Clears dragging first, then lets the subclass hide its magnifier before the popup is
     * dismissed.
     */
    public final void hide() {
        this.dragging = false;
        this.onHide();
        this.popupWindow.dismiss();
    }

    /**
     * During a drag this always returns true. Otherwise the handle's centre must lie inside the
     * slide view's visible rect from its parent, and a view with no parent counts as hidden.
     * Example: window location (0, 100), position (50, 20) and a 40x40 handle put the centre at
     * (70, 140).
     */
    private boolean isInVisibleArea() {
        boolean visible = true;
        if (!this.dragging) {
            final View slideView = this.slideView;
            final int width = slideView.getWidth() + 0;
            final int height = slideView.getHeight() + 0;
            final Rect tempRect = HandleView.tempRect;
            tempRect.left = 0;
            tempRect.top = 0;
            tempRect.right = width;
            tempRect.bottom = height;
            final ViewParent parent = slideView.getParent();
            if (parent == null || !parent.getChildVisibleRect(slideView, tempRect, null)) {
                visible = false;
            }
            else {
                slideView.getLocationInWindow(this.windowLocation);
                final int centerX = this.windowLocation[0] + this.positionX + (int)this.handleWidth / 2;
                final int centerY = this.windowLocation[1] + this.positionY + (int)this.handleHeight / 2;
                if (centerX < tempRect.left || centerX > tempRect.right || centerY < tempRect.top || centerY > tempRect.bottom) {
                    visible = false;
                }
            }
        }
        return visible;
    }

    /**
     * These detector callbacks only report unhandled; drags are tracked in onTouchEvent instead.
     */
    @Override
    public boolean onDown(final MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(final MotionEvent motionEvent) {
    }

    @Override
    public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
        return false;
    }

    @Override
    public boolean onSingleTapUp(final MotionEvent motionEvent) {
        final String log = "onSingleTapUp " + motionEvent.getAction();
        return false;
    }

    /**
     * Also drops the pending long-press runnable and turns off the detector's long press, which
     * onShowPress turns back on.
     */
    @Override
    public void cancelLongPress() {
        super.cancelLongPress();
        this.removeCallbacks(this.longPressRunnable);
        this.gestureDetector.setIsLongpressEnabled(false);
    }

    @Override
    public void onShowPress(final MotionEvent motionEvent) {
        final String log = "onShowPress " + motionEvent.getAction();
        this.gestureDetector.setIsLongpressEnabled(true);
    }

    /**
     * Feeding the detector before normal dispatch lets tap and long-press callbacks see the same
     * events that onTouchEvent tracks.
     */
    @Override
    public boolean dispatchTouchEvent(final MotionEvent motionEvent) {
        this.gestureDetector.onTouchEvent(motionEvent);
        return super.dispatchTouchEvent(motionEvent);
    }

    /**
     * Returns true for every action, so the handle keeps receiving the rest of the gesture.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        final String log = "onTouchEvent:" + event.getAction();
        final float rawX = event.getRawX();
        final float rawY = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Example: a handle at (200, 300) touched at raw (215, 330) gets offsets (15, 30);
                // a move to (255, 400) later places it at (240, 370).
                this.touchOffsetX = rawX - this.positionX;
                this.touchOffsetY = rawY - this.positionY;
                this.slideView.getLocationInWindow(this.windowLocation);
                this.lastWindowX = this.windowLocation[0];
                this.lastWindowY = this.windowLocation[1];
                this.dragging = true;
                this.longPressed = false;
                this.touchReleased = false;
                // longPressed is only set if the finger is still down when this runnable fires;
                // release removes it.
                this.postDelayed(this.longPressRunnable, ViewConfiguration.getTapTimeout() + 50);
                final float handleX = rawX - this.touchOffsetX;
                final float handleY = rawY - this.touchOffsetY;
                final Caret anchor = this.getAnchor();
                float anchorX;
                float anchorY;
                // With an anchor, the selection offset is the handle position relative to the
                // caret's x and vertical centre.
                if (anchor != null) {
                    anchorX = anchor.x;
                    anchorY = anchor.bounds.top + anchor.bounds.height() / 2.0f;
                }
                else {
                    anchorY = handleY;
                    anchorX = handleX;
                }
                this.selectionOffsetX = handleX - anchorX;
                this.selectionOffsetY = handleY - anchorY;
                this.onTouchDown();
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                this.dragging = false;
                // Dropping queued move messages stops a stale position from reaching the
                // controller after the drag ends.
                this.handler.removeMessages(0);
                this.controller.finishHandleDrag();
                this.controller.refreshHandles();
                if (this.autoScroller != null) {
                    this.autoScroller.cancel();
                }
                this.touchReleased = true;
                // After a long press, release hides the magnifier and locks the handle with the
                // popup menu shown.
                if (this.longPressed) {
                    this.onHide();
                    this.lockHandle();
                }
                this.removeCallbacks(this.longPressRunnable);
                this.onTouchUp();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Each move inside a band removes and re-posts the scroller 500 ms ahead, so it
                // only runs once the finger rests there.
                if (rawY <= this.topEdge || rawY >= this.bottomEdge) {
                    if (this.autoScroller == null) {
                        this.autoScroller = new AutoScroller(event);
                    }
                    this.autoScroller.resume();
                    this.autoScroller.removeCallbacks(this.autoScroller);
                    this.autoScroller.postAtTime(this.autoScroller, SystemClock.uptimeMillis() + 500L);
                }
                this.touchPoint = this.getTouchPoint(event);
                // A null point skips both the popup move and the controller message.
                if (this.touchPoint != null) {
                    this.updatePosition(Math.round(rawX - this.touchOffsetX), Math.round(rawY - this.touchOffsetY));
                    final Message obtain = Message.obtain();
                    obtain.what = 0;
                    final Bundle bundle = new Bundle();
                    bundle.putInt("PosX", Math.round(this.touchPoint.x));
                    bundle.putInt("PosY", Math.round(this.touchPoint.y));
                    obtain.setData(bundle);
                    // Messages are not merged: each move queues its own, and release removes them
                    // all at once.
                    this.handler.sendMessageDelayed(obtain, 100L);
                    break;
                }
                break;
            }
        }
        return true;
    }

    /**
     * Stores the new position first, so isInVisibleArea tests the new spot, and hides the handle
     * when that test fails. A showing popup is moved in place; otherwise show() places it.
     */
    private void updatePosition(final int positionX, final int positionY) {
        this.positionX = positionX;
        this.positionY = positionY;
        if (!this.isInVisibleArea()) {
            this.hide();
            return;
        }
        this.positionX = positionX;
        this.positionY = positionY;
        final String log = "mPositionX:" + this.positionX + "  mPositionY:" + this.positionY;
        int[] array = null;
        if (this.popupWindow.isShowing()) {
            this.slideView.getLocationInWindow(this.windowLocation);
            this.popupWindow.update(this.windowLocation[0] + this.positionX, this.windowLocation[1] + this.positionY, this.getWidth(), this.getHeight());
            array = this.windowLocation;
        }
        else {
            this.show();
        }
        // During a drag, any shift of the slide view in the window is added to the touch offsets,
        // so the handle stays under the finger.
        if (this.dragging) {
            if (array == null) {
                array = this.windowLocation;
                this.slideView.getLocationInWindow(this.windowLocation);
            }
            // Example: if the slide view moves from window y 100 to 80, touchOffsetY drops by 20,
            // so an unmoved finger yields a position 20 larger in view coordinates, which is the
            // same screen spot.
            if (array[0] != this.lastWindowX || array[1] != this.lastWindowY) {
                this.touchOffsetX += array[0] - this.lastWindowX;
                this.touchOffsetY += array[1] - this.lastWindowY;
                this.lastWindowX = array[0];
                this.lastWindowY = array[1];
            }
        }
    }

    /**
     * Ends any drag and always returns false; subclasses call it first and act on that false.
     */
    protected boolean onSingleTap(final MotionEvent motionEvent) {
        return this.dragging = false;
    }

    protected abstract void onHandleDoubleTap(final MotionEvent event);

    protected abstract boolean onTouchDown();

    protected abstract boolean onTouchUp();

    /**
     * Called from the base constructor, so overrides run before the subclass constructor body.
     */
    void loadDrawable() {
        this.handleDrawable = this.slideView.getContext().getResources().getDrawable(R.drawable.text_select_handle_transparent);
    }

    protected abstract Caret getAnchor();

    protected abstract PointF getTouchPoint(final MotionEvent event);

    protected abstract void onHide();

    protected abstract void onPositionChanged(final int x, final int y);

    /**
     * Shows the slide view's popup menu and marks the handle held; unlockHandle reverses both.
     */
    protected final void lockHandle() {
        this.slideView.showPopupMenu();
        this.handleHeld = true;
    }

    protected final void unlockHandle() {
        SlideView.dismissPopupMenu();
        this.handleHeld = false;
    }

    /**
     * The drawable is drawn at alpha 0, so the handle is invisible yet still takes touches over
     * its full size.
     */
    @Override
    public void onDraw(final Canvas canvas) {
        this.handleDrawable.setBounds(0, 0, this.getWidth(), this.getHeight());
        this.handleDrawable.setAlpha(0);
        this.handleDrawable.draw(canvas);
    }

    public final boolean isDragging() {
        return this.dragging;
    }

    /**
     * Size comes only from handleWidth and handleHeight, which updateForLine sets; the measure
     * specs are ignored.
     */
    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        this.setMeasuredDimension(Math.round(this.handleWidth), Math.round(this.handleHeight));
    }

    final void moveTo(final int x, final int y) {
        this.updatePosition(x, y);
    }

    /**
     * Puts the handle's horizontal centre on the line's left edge when leftEdge is true, and on its
     * right edge otherwise.
     */
    final void positionForLine(final int lineIndex, final boolean leftEdge) {
        final TextLine line = this.slideView.getTextSelection().getLine(lineIndex);
        if (line != null) {
            final RectF lineRect = ScreenUtils.getScreenRect(line);
            final Rect tempRect = HandleView.tempRect;
            tempRect.setEmpty();
            if (leftEdge) {
                tempRect.left = (int)(lineRect.left - this.handleWidth / 2.0f);
                // Example: line top 100, handleWidth 48 and caret 0 height 20 give top = 100 - 48
                // + 20 = 72 and left = line left - 24.
                tempRect.top = (int)(lineRect.top - this.handleWidth + this.slideView.textSelection.getCaret(0).bounds.height());
            }
            else {
                tempRect.left = (int)(lineRect.right - this.handleWidth / 2.0f);
                // Example: line bottom 140 and caret 1 height 20 give top 120, with left = line
                // right - handleWidth / 2.
                tempRect.top = (int)(lineRect.bottom - this.slideView.textSelection.getCaret(1).bounds.height());
            }
            this.updatePosition(tempRect.left, tempRect.top);
        }
    }

    public final void updateForLine(final int lineIndex) {
        final TextLine line = this.slideView.getTextSelection().getLine(lineIndex);
        if (line != null) {
            final float lineHeight = ScreenUtils.toScreen(line.getHeight());
            this.handleHeight = 12.0f * lineHeight;
            this.handleWidth = lineHeight * 12.0f;
            this.invalidate();
        }
    }
}
