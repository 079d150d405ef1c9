package unnamed;

import android.graphics.Rect;
import android.view.MotionEvent;

/** Gestures on a drawing layer over the grid, as the layer hands them on. */
public interface GestureDispatcher {
  void setAreaRects(Rect[] areas);

  boolean onLongPressConsumed(MotionEvent e);

  boolean onDoubleTap(MotionEvent e);

  boolean onDoubleTapEvent(MotionEvent e);

  boolean onDown(MotionEvent e);

  boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

  boolean onSingleTapConfirmed(MotionEvent e);

  boolean onSingleTapUp(MotionEvent e);

  void destroy();
}
