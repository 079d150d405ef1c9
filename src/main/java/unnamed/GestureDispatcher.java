// GEN
package unnamed;

public class GestureDispatcher {
  public void destroy() { }
  public Object onDoubleTap(android.view.MotionEvent a0) { return null; }
  public Object onDoubleTapEvent(android.view.MotionEvent a0) { return null; }
  public Object onDown(android.view.MotionEvent a0) { return null; }
  public Object onLongPressConsumed(android.view.MotionEvent a0) { return null; }
  public Object onScroll(android.view.MotionEvent a0, android.view.MotionEvent a1, float a2, float a3) { return null; }
  public boolean onSingleTapConfirmed(android.view.MotionEvent a0) { return false; }
  public Object onSingleTapUp(android.view.MotionEvent a0) { return null; }
  public void setAreaRects(android.graphics.Rect[] a0) { }
}
