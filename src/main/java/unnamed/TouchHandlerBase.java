package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * One touch mode of the PDF reader view (press-and-hold selection, handle dragging, ...): the view
 * hands it touches and keys while it is activated, and has it draw over the pages.
 */
public abstract class TouchHandlerBase {
    /** The mode's kind, as the view's handler manager keys it. */
    protected final int type;

    public TouchHandlerBase(int type) {
        this.type = type;
    }

    public abstract boolean isSelectable();

    public abstract void draw(Canvas canvas, Rect clipBounds);

    public abstract void dispose();

    public abstract boolean isActivated();

    public abstract void setActivated(boolean activated);

    public abstract boolean dispatchTouchEvent(MotionEvent event);

    public abstract boolean dispatchKeyEvent(KeyEvent event);

    /** A press (long touch) at the event's point; true when it is taken. */
    public abstract boolean onPress(MotionEvent event);
}
