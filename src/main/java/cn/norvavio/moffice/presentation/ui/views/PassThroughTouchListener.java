/*
 * Touch listener that returns false for every event. It never consumes a touch, so the view's
 * normal touch handling still runs.
 */
package cn.norvavio.moffice.presentation.ui.views;

import android.view.MotionEvent;
import android.view.View;

final class PassThroughTouchListener implements View.OnTouchListener {
	final ActionHelper actionHelper;

    PassThroughTouchListener(ActionHelper actionHelper) {
        this.actionHelper = actionHelper;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
