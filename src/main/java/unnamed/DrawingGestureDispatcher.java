package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;

/**
 * Gestures on the drawing layer: a tap on a picture chooses it (a tap elsewhere lets it go), and
 * presses on a picture are the layer's; all other gestures go on to the grid.
 */
public final class DrawingGestureDispatcher implements GestureDispatcher {
  private DrawingEngine engine;
  private Rect[] areas;

  public DrawingGestureDispatcher(Context context, DrawingEngine engine) { this.engine = engine; }

  @Override public void setAreaRects(Rect[] areas) { this.areas = areas; }

  /** The point lies in one of the grid's panes (all of the view when none are set). */
  private boolean inAreas(MotionEvent e) {
    if (areas == null) return true;
    for (Rect r : areas) if (r != null && r.contains((int) e.getX(), (int) e.getY())) return true;
    return false;
  }

  private boolean onPicture(MotionEvent e) { return inAreas(e) && engine.hit(e.getX(), e.getY()) != null; }

  @Override public boolean onLongPressConsumed(MotionEvent e) { return onPicture(e); }

  @Override public boolean onDoubleTap(MotionEvent e) { return onPicture(e); }

  @Override public boolean onDoubleTapEvent(MotionEvent e) { return onPicture(e); }

  @Override public boolean onDown(MotionEvent e) { return onPicture(e); }

  @Override public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) { return false; }

  @Override
  public boolean onSingleTapConfirmed(MotionEvent e) {
    DrawingEngine.Item it = inAreas(e) ? engine.hit(e.getX(), e.getY()) : null;
    boolean changed = it != null || engine.hasSelection();
    engine.select(it);
    return changed;
  }

  @Override public boolean onSingleTapUp(MotionEvent e) { return false; }

  @Override
  public void destroy() {
    engine = null;
    areas = null;
  }
}
