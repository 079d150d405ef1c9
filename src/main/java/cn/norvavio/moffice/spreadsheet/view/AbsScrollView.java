package cn.norvavio.moffice.spreadsheet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * A view that turns its touches into gesture callbacks (down, tap, double tap, long press,
 * scroll, fling) on itself, for subclasses to handle.
 */
public abstract class AbsScrollView extends View
    implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
  private final GestureDetector gestures;

  public AbsScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
    gestures = new GestureDetector(context, this);
    gestures.setOnDoubleTapListener(this);
    setFocusable(true);
    setFocusableInTouchMode(true);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    return gestures.onTouchEvent(event) || super.onTouchEvent(event);
  }
}
