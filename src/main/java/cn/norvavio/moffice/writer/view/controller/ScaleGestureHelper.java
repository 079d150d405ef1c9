/*
 * Feeds touch events to a platform pinch detector and relays its begin, scale and end callbacks to
 * OnScaleListener; onScale receives this helper, which exposes only progress and scale factor, not
 * the focus point.
 */
package cn.norvavio.moffice.writer.view.controller;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/** Pinch detection for the balloon column, on the platform's ScaleGestureDetector. */
public class ScaleGestureHelper {
    public interface OnScaleListener {
        boolean onScale(ScaleGestureHelper helper);

        boolean onScaleBegin();

        void onScaleEnd();
    }

    private final ScaleGestureDetector detector;

    public ScaleGestureHelper(Context context, final OnScaleListener listener) {
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // True consumes the step, so the next factor is measured from this span.
                return listener.onScale(ScaleGestureHelper.this);
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector d) {
                return listener.onScaleBegin();
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector d) {
                listener.onScaleEnd();
            }
        });
    }

    public boolean onTouchEvent(MotionEvent ev) {
        return detector.onTouchEvent(ev);
    }

    public boolean isInProgress() {
        return detector.isInProgress();
    }

    /**
     * Ratio of the current finger span to the last consumed one: going from 200 to 240 pixels
     * gives 1.2.
     */
    public float getScaleFactor() {
        return detector.getScaleFactor();
    }
}
