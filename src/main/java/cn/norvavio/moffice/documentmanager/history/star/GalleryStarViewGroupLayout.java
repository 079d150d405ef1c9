/*
 * Draws a dashed rectangle inset from the view's edges over a linear layout, and swaps the
 * background to a highlight drawable while a touch is down. Touch events go through onTouchEvent,
 * which sets or clears the pressed flag by action and also feeds a GestureDetector whose onDown
 * callback sets it too. setTouchDown is the single place that stores the flag and changes the
 * background. The other gesture callbacks do nothing.
 */
package cn.norvavio.moffice.documentmanager.history.star;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import cn.norvavio.moffice.R;

public class GalleryStarViewGroupLayout extends LinearLayout implements GestureDetector.OnGestureListener {
    private static final String TAG = null;
    /**
     * Inset in pixels on every side of the dashed border; on a 200 by 80 view the rectangle runs
     * from (10,10) to (190,70).
     */
    private static int rectInset = 10;

    public GalleryStarViewGroupLayout(Context context) {
        super(context);
        initPaint();
    }

    public GalleryStarViewGroupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private Paint dashPaint = new Paint();
    private Path dashPath = new Path();

    private void initPaint() {
        dashPaint = new Paint();
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setColor(0xff7187b7);
        dashPaint.setStrokeWidth(1.5f);
        // Dashes of 5 on and 5 off repeat along the stroke, with the pattern shifted by a phase of
        // 1.
        DashPathEffect effects = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
        dashPaint.setPathEffect(effects);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The path is rebuilt on each draw from the current size, so a resize needs no extra
        // bookkeeping.
        dashPath.reset();
        dashPath.moveTo(rectInset, rectInset);
        dashPath.addRect(rectInset, rectInset, getWidth() - rectInset, getHeight() - rectInset, Path.Direction.CW);
        canvas.drawPath(dashPath, dashPaint);
    }

    private boolean touchDown = false;
    /**
     * Field initializers run after the superclass constructor, so getContext() is already set
     * here; this view is its own gesture listener.
     */
    private GestureDetector gestureDetector = new GestureDetector(getContext(), this);

    public boolean onTouchEvent(MotionEvent event) {
        String msg = "onTouchEvent():" + event.getAction();
        // ACTION_DOWN sets the highlight; only UP or CANCEL clears it, so the pressed background
        // lasts while the touch is down.
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            setTouchDown(true);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            setTouchDown(false);
        }
        // The detector's return value is ignored; the result comes from the default LinearLayout
        // handling, which decides whether later events of the gesture reach this view.
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        setTouchDown(true);
        return false;
    }

    public final boolean isTouchDown() {
        return touchDown;
    }

    /**
     * Loads the matching drawable from resources on each call, even when the flag does not change.
     */
    public void setTouchDown(boolean touchDown) {
        this.touchDown = touchDown;
        if (touchDown) {
            setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.documents_history_gallery_star_btn_hi));
        } else {
            setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.color_alpha_00));
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }
}
