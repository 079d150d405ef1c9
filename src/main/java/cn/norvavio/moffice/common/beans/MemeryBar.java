package cn.norvavio.moffice.common.beans;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.norvavio.moffice.R;

/**
 * The bar that offers, on reopening a document, the page where reading stopped last time. It
 * lies across the middle of the screen that holds a view (clear of the toolbars at its top and
 * bottom), and goes away by itself after a while.
 * Its tasks run on the thread that made it, whether or not the bar is on screen.
 */
public class MemeryBar {
    static final int SHOW_TIME = 5000;
    private final Handler handler = new Handler();
    private final TextView bar;
    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public MemeryBar(Context context) {
        bar = new TextView(context);
        bar.setGravity(Gravity.CENTER);
        bar.setBackgroundColor(0xcc333333);
        bar.setTextColor(Color.WHITE);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        bar.setPadding(pad, pad, pad, pad);
    }

    /** pageIndex: the page offered, counted from 1. */
    public void setPageIndex(int pageIndex) {
        bar.setText(bar.getContext().getString(R.string.pdf_memery_bar, pageIndex));
    }

    public void setOnClickListener(View.OnClickListener listener) {
        bar.setOnClickListener(listener);
    }

    public void postDelayed(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }

    /** Shows the bar across the middle of the content area that holds the view. */
    public void showOn(View view) {
        ViewGroup content = (ViewGroup) view.getRootView().findViewById(android.R.id.content);
        if (bar.getParent() == null && content != null) {
            content.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
            handler.postDelayed(hideTask, SHOW_TIME);
        }
    }

    public void dismiss() {
        handler.removeCallbacks(hideTask);
        if (bar.getParent() != null) {
            ((ViewGroup) bar.getParent()).removeView(bar);
        }
    }
}
