/*
 * Handle for one end of a text selection. Orientation 0 tracks caret 0, orientation 1 tracks caret
 * 1, and any other value gives no anchor. Touch-down unlocks the handle and tells the slide view a
 * drag has started; touch-up locks it and shows the popup menu. During a drag, the finger is
 * mapped back to the caret point through both the touch and selection offsets, and the
 * SelectionMagnifier is shown for that caret.
 */
package cn.norvavio.moffice.presentation.ui.edit.controller;

import android.graphics.PointF;
import android.view.MotionEvent;

import cn.norvavio.moffice.presentation.ui.views.SlideView;

import unnamed.Caret;

public class SelectionHandleView extends HandleView {
    private SelectionMagnifier magnifier;
    private int orientation;

    public SelectionHandleView(final SlideView view, final HandleController controller, final int orientation) {
        super(view, controller);
        this.orientation = orientation;
        this.magnifier = new SelectionMagnifier(view);
    }

    @Override
    protected final void loadDrawable() {
        super.loadDrawable();
    }

    @Override
    protected final boolean onTouchDown() {
        this.unlockHandle();
        this.slideView.onHandleDragStart();
        return false;
    }

    @Override
    protected final boolean onTouchUp() {
        this.lockHandle();
        return false;
    }

    @Override
    protected final void onHide() {
        if (this.magnifier != null && this.magnifier.isShowing()) {
            this.magnifier.hide();
        }
    }

    @Override
    protected final Caret getAnchor() {
        Caret caret = null;
        if (this.orientation == 0) {
            caret = this.slideView.getTextSelection().getCaret(0);
        }
        else if (this.orientation == 1) {
            caret = this.slideView.getTextSelection().getCaret(1);
        }
        return caret;
    }

    /**
     * Ignores x and y; the magnifier is placed from the caret itself, with true passed for caret 0
     * and false for caret 1.
     */
    @Override
    protected final void onPositionChanged(final int x, final int y) {
        if (this.orientation == 0) {
            this.magnifier.showForCaret(0, true);
        }
        else if (this.orientation == 1) {
            this.magnifier.showForCaret(1, false);
        }
    }

    @Override
    protected final void onHandleDoubleTap(final MotionEvent motionEvent) {
        this.slideView.handleDoubleTap(motionEvent.getRawX(), motionEvent.getRawY());
    }

    /**
     * Returns null when there is no selection, which makes onTouchEvent skip both the move and the
     * message. Example: raw (400, 600), touch offsets (10, 20) and selection offsets (5, -3) give
     * (385, 583).
     */
    @Override
    protected final PointF getTouchPoint(final MotionEvent motionEvent) {
        PointF touchPoint;
        if (!this.slideView.getTextSelection().hasSelection()) {
            touchPoint = null;
        }
        else {
            touchPoint = new PointF();
            touchPoint.x = motionEvent.getRawX() - this.touchOffsetX - this.selectionOffsetX;
            touchPoint.y = motionEvent.getRawY() - this.touchOffsetY - this.selectionOffsetY;
        }
        return touchPoint;
    }

    /**
     * super always returns false, so this passes the tap to the slide view in raw screen
     * coordinates, unlocks the handle and returns false.
     */
    @Override
    protected final boolean onSingleTap(final MotionEvent event) {
        boolean handled;
        if (super.onSingleTap(event)) {
            handled = true;
        }
        else {
            event.setLocation(event.getRawX(), event.getRawY());
            this.slideView.onSingleTapConfirmed(event);
            this.unlockHandle();
            handled = false;
        }
        return handled;
    }

    /**
     * The base onLongPress does nothing; the computed point goes to onPositionChanged, which shows
     * the magnifier for this handle's caret.
     */
    @Override
    public void onLongPress(final MotionEvent event) {
        super.onLongPress(event);
        this.onPositionChanged(Math.round(event.getRawX() - this.touchOffsetX - this.selectionOffsetX), Math.round(event.getRawY() - this.touchOffsetY - this.selectionOffsetY));
    }
}
