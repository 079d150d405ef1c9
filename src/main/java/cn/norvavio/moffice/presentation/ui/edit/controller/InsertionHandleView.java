/*
 * Handle for a collapsed caret. It has no anchor caret, so its drag offsets are relative to the
 * handle itself, and the point it reports to the controller is the handle's centre. After a long
 * press, delayed moves show the InsertionMagnifier at that point, and a single tap toggles the
 * soft keyboard or the handle's popup menu.
 */
package cn.norvavio.moffice.presentation.ui.edit.controller;

import android.graphics.PointF;
import android.view.MotionEvent;

import cn.norvavio.moffice.presentation.ui.views.SlideView;

import unnamed.Caret;

public class InsertionHandleView extends HandleView {

    private InsertionMagnifier magnifier;

    public InsertionHandleView(final SlideView view, final HandleController controller) {
        super(view, controller);
        this.magnifier = new InsertionMagnifier(view);
    }

    @Override
    protected final void loadDrawable() {
        super.loadDrawable();
    }

    @Override
    protected final boolean onTouchDown() {
        return false;
    }

    @Override
    protected final boolean onTouchUp() {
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
        return null;
    }

    @Override
    protected final void onPositionChanged(final int x, final int y) {
        this.magnifier.showAt(x, y);
    }

    @Override
    protected final void onHandleDoubleTap(final MotionEvent motionEvent) {
        this.handleWidth = 0f;
    }

    /**
     * Returns the handle's centre in raw coordinates. Example: raw (300, 500), offsets (10, 20)
     * and a 40x40 handle give (310, 500).
     */
    @Override
    protected final PointF getTouchPoint(final MotionEvent motionEvent) {
        final PointF touchPoint = new PointF();
        touchPoint.x = motionEvent.getRawX() - this.touchOffsetX + this.handleWidth / 2.0f;
        touchPoint.y = motionEvent.getRawY() - this.touchOffsetY + this.handleHeight / 2.0f;
        return touchPoint;
    }

    /**
     * super always returns false. With the keyboard hidden, this unlocks the handle, shows the
     * keyboard and returns true. With the keyboard shown, it toggles the lock and returns false.
     */
    @Override
    protected final boolean onSingleTap(final MotionEvent event) {
        boolean handled = true;
        if (!super.onSingleTap(event)) {
            if (!this.slideView.isSoftInputShown()) {
                this.unlockHandle();
                this.slideView.showSoftInput();
            }
            else {
                if (this.handleHeld) {
                    this.unlockHandle();
                }
                else {
                    this.lockHandle();
                }
                handled = false;
            }
        }
        return handled;
    }

    /**
     * Centres the handle on the press point, then replays the event as ACTION_DOWN (0) and
     * ACTION_MOVE (2) so a drag begins. longPressed is set between the two because ACTION_DOWN
     * clears it; that lets the move's delayed message reach the magnifier.
     */
    @Override
    public void onLongPress(final MotionEvent event) {
        super.onLongPress(event);
        this.unlockHandle();
        this.slideView.onHandleDragStart();
        this.slideView.getLocationInWindow(this.windowLocation);
        this.moveTo(Math.round(event.getRawX() - this.windowLocation[0]) - (int)this.handleWidth / 2, Math.round(event.getRawY() - this.windowLocation[1]) - (int)this.handleHeight / 2);
        event.setAction(0);
        this.onTouchEvent(event);
        this.longPressed = true;
        event.setAction(2);
        this.onTouchEvent(event);
    }
}
