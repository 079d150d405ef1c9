/*
 * Keeps a TextSurfaceView's scroll position inside its content, runs smooth scrolls and draws
 * scroll bars that fade. It reads and writes the view's scrollPosX, scrollPosY, contentWidth and
 * contentHeight directly. smoothScrollBy starts a Scroller and posts smoothStep to a main-looper
 * handler, which moves the view one step per loop pass until the scroller finishes, then calls
 * stopScrolling. The bars are half-transparent black while scrolling, then fade out over
 * FADE_MILLIS counted from fadeStartTime, with fadeRunnable redrawing until then.
 */
package cn.norvavio.moffice.writer.view.baseframe;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.widget.Scroller;

/**
 * A TextSurfaceView's scroll bounds, smooth scrolls and scroll bars; the bars fade out after a
 * scroll ends (fadeRunnable, from fadeStartTime).
 */
final class ScrollController {
    private static final long FADE_MILLIS = 500L;
    private final TextSurfaceView view;
    private final Paint barPaint = new Paint();
    private final Scroller scroller;
    final Handler handler = new Handler(Looper.getMainLooper());
    long fadeStartTime;
    final Runnable fadeRunnable = new Runnable() {
        @Override
        public void run() {
            view.redraw();
            // Redraws about every 30 ms until FADE_MILLIS has passed, so the bar's alpha steps
            // down frame by frame.
            if (System.currentTimeMillis() - fadeStartTime < FADE_MILLIS) {
                handler.postDelayed(this, 30L);
            }
        }
    };
    private final Runnable smoothStep = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                // Passes the difference from the view's current position, because scrollByOffset
                // takes a delta rather than a target.
                view.scrollByOffset(scroller.getCurrX() - view.scrollPosX, scroller.getCurrY() - view.scrollPosY);
                view.redraw();
                // Re-posts itself to run again on the next loop pass, until computeScrollOffset
                // reports the scroll is done.
                handler.post(this);
            } else {
                view.stopScrolling();
            }
        }
    };

    ScrollController(TextSurfaceView view) {
        this.view = view;
        scroller = new Scroller(view.getContext());
        barPaint.setColor(0x80000000);
    }

    int getMaxScrollX() {
        return Math.max(0, view.contentWidth - view.getViewWidth());
    }

    int getMaxScrollY() {
        return Math.max(0, view.contentHeight - view.getViewHeight());
    }

    /** Clamps the scroll position into the content; true when it moved. */
    boolean checkScrollBounds() {
        int x = Math.max(0, Math.min(view.scrollPosX, getMaxScrollX()));
        int y = Math.max(0, Math.min(view.scrollPosY, getMaxScrollY()));
        boolean moved = x != view.scrollPosX || y != view.scrollPosY;
        view.scrollPosX = x;
        view.scrollPosY = y;
        return moved;
    }

    void smoothScrollBy(int dx, int dy) {
        // Drops any pending step of an earlier smooth scroll, so two scrolls never drive the view
        // at once.
        handler.removeCallbacks(smoothStep);
        scroller.startScroll(view.scrollPosX, view.scrollPosY, dx, dy);
        handler.post(smoothStep);
    }

    /** The bars while scrolling, fading out over FADE_MILLIS after it ends. */
    void drawScrollBars(Canvas canvas, int width, int height) {
        int alpha = 0x80;
        if (!view.isScrolling()) {
            long since = System.currentTimeMillis() - fadeStartTime;
            // A zero fadeStartTime means no fade has started, so no bars are drawn.
            if (fadeStartTime == 0 || since >= FADE_MILLIS) {
                return;
            }
            // The fade is linear: 250 ms after scrolling ends, alpha is 0x80 * 250 / 500 = 0x40.
            alpha = (int) (0x80 * (FADE_MILLIS - since) / FADE_MILLIS);
        }
        barPaint.setAlpha(alpha);
        float thick = 4 * view.getResources().getDisplayMetrics().density;
        int left = view.getPaddingLeft();
        int top = view.getPaddingTop();
        if (view.contentHeight > height) {
            // The thumb length is the view length times the visible fraction. A height of 1000
            // with content of 4000 gives 250.
            float len = (float) height * height / view.contentHeight;
            // Math.max(1, ...) prevents division by zero. At the maximum scroll, the thumb's
            // bottom meets top + height.
            float at = top + (float) view.scrollPosY * (height - len) / Math.max(1, getMaxScrollY());
            canvas.drawRect(left + width - thick, at, left + width, at + len, barPaint);
        }
        if (view.contentWidth > width) {
            float len = (float) width * width / view.contentWidth;
            float at = left + (float) view.scrollPosX * (width - len) / Math.max(1, getMaxScrollX());
            canvas.drawRect(at, top + height - thick, at + len, top + height, barPaint);
        }
    }
}
