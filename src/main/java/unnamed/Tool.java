package unnamed;

import android.view.MotionEvent;

/** A pen tool: turns touches into a stroke's start, points and finish. */
public abstract class Tool {
    protected final StrokeCallback callback;
    private boolean drawing;
    /** The stroke's last point. */
    protected float lastX;
    protected float lastY;

    protected Tool(StrokeCallback callback) {
        this.callback = callback;
    }

    public final void handleTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                drawing = true;
                lastX = event.getX();
                lastY = event.getY();
                callback.onStart(event.getX(), event.getY(), event.getPressure());
                break;
            case MotionEvent.ACTION_MOVE:
                if (drawing) {
                    for (int h = 0; h < event.getHistorySize(); h++) {
                        addPoint(event.getHistoricalX(h), event.getHistoricalY(h), event.getHistoricalPressure(h));
                        lastX = event.getHistoricalX(h);
                        lastY = event.getHistoricalY(h);
                    }
                    addPoint(event.getX(), event.getY(), event.getPressure());
                    lastX = event.getX();
                    lastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                finishStroke();
                break;
            default:
                break;
        }
    }

    /** Hands one touch point of the stroke on (lastX, lastY hold the one before). */
    protected abstract void addPoint(float x, float y, float pressure);

    /** Finishes the stroke being drawn, if any. */
    public final void finishStroke() {
        if (drawing) {
            drawing = false;
            callback.onFinish();
        }
    }
}
