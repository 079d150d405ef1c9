/*
 * Draws the editor's text caret and makes it blink. While the caret is visible, the blink runnable
 * invalidates the editor every 500 ms and reposts itself. On each redraw, draw uses the time since
 * shownAt to decide whether the line appears. setPosition, setVisible and reload reset shownAt, so
 * a moved or newly shown caret starts lit.
 */
package cn.norvavio.moffice.writer.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;

import unnamed.CaretPosition;

/**
 * The blinking caret. caretRect is the editor's cache: x, y, height, line top and line height in
 * pixels, slot 0 at -1 when stale.
 */
public final class CaretView {
    private static final long BLINK = 500L;
    public float[] caretRect;
    private final TextEditor editor;
    private final Paint paint = new Paint();
    private boolean visible;
    private boolean lineEnd;
    private int position;
    private long shownAt;
    private final Runnable blink = new Runnable() {
        @Override
        public void run() {
            // Reposting stops once the caret is hidden or the editor is disposed.
            if (visible && !editor.isDisposed()) {
                editor.invalidate();
                editor.postDelayed(this, BLINK);
            }
        }
    };

    public CaretView(TextEditor editor) {
        this.editor = editor;
        paint.setColor(0xFF000000);
        paint.setStrokeWidth(2.0F);
    }

    public boolean isLineEnd() {
        return lineEnd;
    }

    public void setLineEnd(boolean lineEnd) {
        this.lineEnd = lineEnd;
    }

    public void setPosition(int cp) {
        position = cp;
        shownAt = SystemClock.uptimeMillis();
    }

    public void setVisible(boolean visible) {
        if (visible != this.visible) {
            this.visible = visible;
            // Removing the pending runnable first keeps only one blink chain queued.
            editor.removeCallbacks(blink);
            if (visible) {
                shownAt = SystemClock.uptimeMillis();
                editor.postDelayed(blink, BLINK);
            }
            editor.invalidate();
        }
    }

    public boolean isVisible() {
        return visible;
    }

    /** Resets the blink after a new document. */
    public void reload() {
        lineEnd = false;
        position = 0;
        shownAt = SystemClock.uptimeMillis();
    }

    /** The caret handle is on: touch drags move it. */
    public boolean isControllerEnabled() {
        return true;
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        if (!hasFocus) {
            // Losing focus stops the blink; it restarts on regained focus only if the caret is
            // still visible.
            editor.removeCallbacks(blink);
        } else if (visible) {
            editor.postDelayed(blink, BLINK);
        }
    }

    public void getBounds(Rect out, int cp) {
        CaretPosition c = editor.getLayoutManager().getCaretPosition(cp, lineEnd);
        if (c == null) {
            out.setEmpty();
        } else {
            // For c.x = 10 the box runs from 8 to 13, and from c.y down to c.bottom.
            out.set((int) c.x - 2, (int) c.y, (int) c.x + 3, (int) c.bottom);
        }
    }

    public void draw(Canvas canvas, Rect clip) {
        if (!visible || caretRect == null || caretRect[0] == -1.0F) {
            return;
        }
        // on for the first half of each blink period
        if (((SystemClock.uptimeMillis() - shownAt) / BLINK) % 2 == 1) {
            // For example, 700 ms after shownAt gives 700 / 500 = 1, which is odd, so nothing is
            // drawn; at 1200 ms it gives 2, which is even, so the line is drawn.
            return;
        }
        // The line runs from (x, y) straight down by the height held in slot 2.
        canvas.drawLine(caretRect[0], caretRect[1], caretRect[0], caretRect[1] + caretRect[2], paint);
    }
}
