package unnamed;

import android.view.MotionEvent;

import java.util.ArrayList;

/** Hands the activity window's touches to its listeners before the views get them. */
public final class TouchManager {
  private final ArrayList<TouchListener> listeners = new ArrayList<TouchListener>();

  public void addTouchListener(TouchListener l) { if (!listeners.contains(l)) listeners.add(l); }

  public void removeTouchListener(TouchListener l) { listeners.remove(l); }

  /** True when a listener consumed the event. */
  public boolean dispatch(MotionEvent event) {
    boolean consumed = false;
    for (TouchListener l : new ArrayList<TouchListener>(listeners)) {
      if (event.getActionMasked() == MotionEvent.ACTION_DOWN && l.onInterceptDown()) consumed = true;
      if (l.onTouchEvent(event)) consumed = true;
    }
    return consumed;
  }
}
