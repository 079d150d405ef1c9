package unnamed;

import android.view.MotionEvent;

/** Sees the screen's touches before its views do (see TouchManager). */
public interface TouchListener {
  /** Called on each down; true takes the gesture from the views. */
  boolean onInterceptDown();

  /** Called with every touch, in window coordinates; true consumes it. */
  boolean onTouchEvent(MotionEvent event);
}
