/*
 * Turns touches into scrolling. Moves beyond the touch slop drag the content, and lifting the
 * finger after a drag flings it with the tracked velocity. Returning false on down and on small
 * moves leaves the events to click handling. Once a drag starts, events are consumed. One
 * VelocityTracker lives from the first event until up or cancel.
 */
package cn.norvavio.moffice.writer.view.baseframe;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

/** Drags scroll a TextSurfaceView's content, and a fast release flings it; a tap stays a click. */
final class TouchListener implements View.OnTouchListener {
    private final TextSurfaceView view;
    private final int touchSlop;
    private VelocityTracker velocity;
    private float lastX;
    private float lastY;
    private boolean dragging;

    TouchListener(Context context, TextSurfaceView view) {
        this.view = view;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        if (velocity == null) {
            velocity = VelocityTracker.obtain();
        }
        velocity.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops any running fling at once, so the new touch takes over.
                view.forceFinishFling(true);
                lastX = ev.getX();
                lastY = ev.getY();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                // The old position minus the new one: a finger moving 10 px left scrolls the
                // content by +10.
                float dx = lastX - ev.getX();
                float dy = lastY - ev.getY();
                // The slop applies only before a drag starts. After that, every move scrolls.
                if (!dragging && Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
                    return false;
                }
                dragging = true;
                view.scrollByOffset(Math.round(dx), Math.round(dy));
                lastX = ev.getX();
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean was = dragging;
                dragging = false;
                // 1000 gives the velocity in pixels per second.
                velocity.computeCurrentVelocity(1000);
                int vx = (int) velocity.getXVelocity();
                int vy = (int) velocity.getYVelocity();
                velocity.recycle();
                velocity = null;
                if (was) {
                    view.stopScrolling();
                    // A cancel ends the drag without a fling.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        view.fling(vx, vy);
                    }
                }
                return was;
            default:
                // Other actions, such as extra pointers, are consumed only during a drag.
                return dragging;
        }
    }
}
