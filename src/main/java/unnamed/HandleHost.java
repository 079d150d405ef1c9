package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the grid view's touches to its handles: on a touch down each handle in turn may take the
 * touch (grab); the grabbing handle then gets the gesture until it lets go. State bit 2048 is set
 * while a cell is being edited (handles stay inert then).
 */
public final class HandleHost implements RendererHost {
  public static final int STATE_EDITING = 2048;

  /** What the current touch is doing: 0 a plain touch, a handle's code once one took it. */
  public static final class TouchState {
    public int mode;
  }

  private final List<BaseHandle> handles = new ArrayList<BaseHandle>();
  private final TouchState touchState = new TouchState();
  private BaseHandle holder;
  private BaseHandle pressed;
  private int state;

  private final AppMessenger.Listener editListener = new AppMessenger.Listener() {
    @Override
    public void onEvent(Object[] args) { state |= STATE_EDITING; }
  };
  private final AppMessenger.Listener editEndListener = new AppMessenger.Listener() {
    @Override
    public void onEvent(Object[] args) { state &= ~STATE_EDITING; }
  };

  public HandleHost() {
    AppMessenger.getInstance().register(AppMessenger.Event.Edit_mode_start, editListener);
    AppMessenger.getInstance().register(AppMessenger.Event.Edit_mode_end, editEndListener);
  }

  public void add(BaseHandle handle) { handles.add(handle); }

  public int getState() { return state; }

  public TouchState getTouchState() { return touchState; }

  /** The handle takes the touch; false when another holds it. */
  public boolean claim(BaseHandle handle) {
    if (holder != null && holder != handle) return false;
    holder = handle;
    return true;
  }

  public void grab(BaseHandle handle) { holder = handle; }

  public void release() { holder = null; }


  /** True when a handle took the event (the view's own gestures then leave it). */
  public boolean onTouchEvent(MotionEvent event) {
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        touchState.mode = 0;
        holder = null;
        pressed = null;
        for (BaseHandle h : handles) if (h.findHitPoint(event) == 0) break;
        if (holder == null) return false;
        pressed = holder;
        pressed.onTouchDown(event);
        return true;
      case MotionEvent.ACTION_MOVE:
        if (pressed == null) return false;
        pressed.onTouchMove(event);
        return true;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        if (pressed == null) return false;
        BaseHandle h = pressed;
        pressed = null;
        if (event.getActionMasked() == MotionEvent.ACTION_UP) h.onTouchUp(event); else h.onTouchCancel(event);
        return true;
      default:
        return pressed != null;
    }
  }

  /** Draws the handle being pressed. */
  public void draw(Canvas canvas, Paint paint) {
    if (pressed != null) pressed.draw(canvas, paint);
  }

  public void destroy() {
    AppMessenger.getInstance().unregister(AppMessenger.Event.Edit_mode_start, editListener);
    AppMessenger.getInstance().unregister(AppMessenger.Event.Edit_mode_end, editEndListener);
    for (BaseHandle h : handles) h.destroy();
    handles.clear();
  }
}
