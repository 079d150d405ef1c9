package cn.norvavio.moffice.writer.view.beans;

import android.view.GestureDetector;
import android.view.MotionEvent;

/** CustomWebView's gestures: a single tap is checked a moment later (it may start a link or zoom). */
final class GestureHandler extends GestureDetector.SimpleOnGestureListener {
    private final CustomWebView view;

    GestureHandler(CustomWebView view) {
        this.view = view;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        CustomWebView.scheduleScrollCheck(view);
        return false;
    }
}
