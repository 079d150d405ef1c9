package unnamed;

import android.os.Bundle;

/**
 * One step of a tab drag: mAction 1 started, 2 moved (location), 3 dropped, 4 ended, 5 entered a
 * view, 6 left it; x is the pointer's window x; extras is the bundle the drag was started with.
 */
public final class DragData {
  public final int mAction;
  public final float x;
  public final Bundle extras;

  public DragData(int action, float x, Bundle extras) {
    this.mAction = action;
    this.x = x;
    this.extras = extras;
  }
}
