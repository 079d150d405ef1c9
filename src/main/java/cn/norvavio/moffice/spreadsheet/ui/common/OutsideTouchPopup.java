/*
 * An anchored popup that consumes outside-touch events falling inside a settable screen rectangle;
 * all other touches pass through unchanged.
 */
package cn.norvavio.moffice.spreadsheet.ui.common;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

public final class OutsideTouchPopup extends AnchoredPopup
{
  /**
   * Starts empty, and an empty Rect contains no point, so nothing is consumed until setTouchBounds
   * is called.
   */
  private Rect touchBounds = new Rect();

  public OutsideTouchPopup(View anchorView, View childView)
  {
    super(anchorView, childView);
    this.popupWindow.setTouchInterceptor(new View.OnTouchListener()
    {
      public final boolean onTouch(View view, MotionEvent event)
      {
        // consume outside touches that land inside the given bounds
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
        {
          // Action 4 is ACTION_OUTSIDE. Raw coordinates are screen coordinates, so the bounds must
          // be given in screen coordinates too.
          int x = (int)event.getRawX();
          int y = (int)event.getRawY();
          if (OutsideTouchPopup.this.touchBounds.contains(x, y))
            return true;
        }
        return false;
      }
    });
  }

  public final void setTouchBounds(Rect bounds)
  {
    // Copies the values, so later changes to the caller's Rect have no effect here.
    this.touchBounds.set(bounds);
  }
}
