package cn.norvavio.moffice.common.beans;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A loading overlay: a spinner in the middle of the area it covers. By default it swallows the
 * touches meant for the views underneath while it is shown.
 */
public class CustomProgressBar extends FrameLayout {
    private boolean interruptTouchEvent = true;

    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setVisibility(GONE);
    }

    /** Whether touches stop here (true) or reach the views underneath (false). */
    public void setInterruptTouchEvent(boolean interrupt) {
        interruptTouchEvent = interrupt;
    }

    public final void show() {
        setVisibility(VISIBLE);
    }

    public final void dismiss() {
        setVisibility(GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return interruptTouchEvent;
    }
}
