/*
 * Adapts the platform's pinch detector: touch events passed to onTouchEvent drive it, and its
 * begin, scale and end callbacks reach the Listener, whose onScale receives this wrapper so it
 * reads factor and focus through the getters here.
 */
package cn.norvavio.moffice.writer.view.controller;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/** Pinch detection for the editor, on the platform's ScaleGestureDetector. */
public class ScaleDetector {
    public interface Listener {
        boolean onScale(ScaleDetector detector);

        boolean onScaleBegin();

        void onScaleEnd();
    }

    private final ScaleGestureDetector detector;

    public ScaleDetector(Context context, final Listener listener) {
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // The listener's result goes back to the platform; true makes the next scale
                // factor relative to this event.
                return listener.onScale(ScaleDetector.this);
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector d) {
                // Returning false here makes the platform drop the rest of this gesture.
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

    public float getScaleFactor() {
        return detector.getScaleFactor();
    }

    public float getFocusX() {
        return detector.getFocusX();
    }

    public float getFocusY() {
        return detector.getFocusY();
    }
}
