/*
 * Draws a print-preview bitmap that the user can drag and pinch-zoom. onTouch handles two-finger
 * pinches itself, adjusting scale and redrawing, then passes each handled event to a
 * GestureDetector. The detector's onScroll moves the view through the clamped scrollTo. onDraw
 * applies scale and, on a draw with needsFit set while scale is still 1, first picks a fitting
 * scale.
 */
package cn.norvavio.moffice.presentation.ui.print;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class PtPrintPreviewView extends View implements GestureDetector.OnGestureListener,
        View.OnTouchListener {
    public interface PageFetcher {
    }

    /**
     * Last gesture seen: 1 after a scroll, 2 while a pinch is in progress, 3 after a fling, 4 once
     * a pinch ends. Only 2 enables zooming.
     */
    private int MODE;
    private Bitmap bitmap;
    private Paint paint;
    protected GestureDetector gestureDetector = null;
    /**
     * Zoom factor applied in onDraw. Pinching keeps it between 0.5 and 1.5.
     */
    private float scale = 1.0f;
    private boolean needsFit;
    private PointF midPoint;
    private float startSpan;
    private PageFetcher pageFetcher;

    public PtPrintPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        MODE = 0;

        setOnTouchListener(this);
        setFocusable(true);
        setClickable(true);
        setLongClickable(true);
        setBackgroundColor(Color.GRAY);

        midPoint = new PointF();
        gestureDetector = new GestureDetector(context, this);
    }

    /**
     * Straight-line distance between the first two pointers, so the event must carry at least two.
     */
    private static float pointerSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
    }

    public boolean onDown(MotionEvent e) {
        return false;
    }

    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            // Example: a 600x800 view and a 1200x1000 bitmap give scaleW 0.5 and scaleH 0.8, so
            // scale becomes 0.5. A result of 1 or more, or one that is not positive, falls back to
            // 1.
            if (needsFit && scale == 1.0f) {
                float w = bitmap.getWidth();
                float h = bitmap.getHeight();
                float scaleW = getWidth() / w;
                float scaleH = getHeight() / h;
                scale = scaleW < scaleH ? scaleW : scaleH;
                if (!(scale < 1.0f && scale > 0.0f)) {
                    scale = 1.0f;
                }
                needsFit = false;
            }
            canvas.scale(scale, scale);

            // The bitmap is drawn 3 pixels in, in scaled coordinates; the canvas already carries
            // the scroll offset.
            float x = 3;
            float y = 3;
            canvas.drawBitmap(bitmap, x, y, paint);
        }
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        MODE = 3;
        return false;
    }

    public void onLongPress(MotionEvent e) {
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        // scrollBy goes through the overridden scrollTo, so dragging stops at the bitmap's edges.
        scrollBy((int) distanceX, (int) distanceY);
        MODE = 1;
        return true;
    }

    public void onShowPress(MotionEvent e) {
    }

    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
        // A second finger records the starting span and switches to pinch mode.
        case MotionEvent.ACTION_POINTER_DOWN:
            if (event.getPointerCount() == 2) {
                startSpan = pointerSpacing(event);
                midPoint.x = (event.getX(0) + event.getX(1)) / 2.0f;
                midPoint.y = (event.getY(0) + event.getY(1)) / 2.0f;
                MODE = 2;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_POINTER_UP:
            // On a pointer-up the count still includes the lifting finger, so 2 means one finger
            // remains and the pinch ends.
            if (event.getPointerCount() == 2) {
                startSpan = 1.0f;
                if (MODE == 2) {
                    MODE = 4;
                }
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (event.getPointerCount() == 2 && MODE == 2) {
                float newSpan = pointerSpacing(event);
                // Spans of 10 pixels or less are ignored. Example: startSpan 100, newSpan 150 and
                // scale 1.0 give 1.5, the upper limit.
                if (newSpan > 10.0f) {
                    float newS = newSpan / startSpan * scale;
                    if (newS < 0.5f) {
                        newS = 0.5f;
                    } else if (newS > 1.5f) {
                        newS = 1.5f;
                    }
                    // Redraws only when the clamped scale actually changed.
                    if (newS != scale) {
                        scale = newS;
                        startSpan = newSpan;
                        invalidate();
                    }
                }
            }
            break;

        // Other actions, such as cancel, are not passed to the gesture detector.
        default:
            return false;
        }

        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Clamps scrolling to 0..bitmap width and 0..bitmap height in unscaled pixels. It does nothing
     * without a bitmap or when the position is unchanged.
     */
    @Override
    public void scrollTo(int x, int y) {
        if (bitmap == null) {
            return;
        }
        int oldX = getScrollX();
        int oldY = getScrollY();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (x > w) {
            x = w;
        } else if (x < 0) {
            x = 0;
        }
        if (y > h) {
            y = h;
        } else if (y < 0) {
            y = 0;
        }
        if (oldX != x || oldY != y) {
            super.scrollTo(x, y);
        }
    }

    public void setFetchPageInterface(PageFetcher fetchPageListener) {
        pageFetcher = fetchPageListener;
    }


}
