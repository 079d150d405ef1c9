package unnamed;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/** Drawables made in code. */
public class DrawableFactory {
  /** The background of the single-cell value in the statistics panel: light, darker while pressed. */
  public static Drawable createCellBackground() {
    StateListDrawable d = new StateListDrawable();
    GradientDrawable pressed = new GradientDrawable();
    pressed.setColor(0xFFB9D7F1);
    GradientDrawable normal = new GradientDrawable();
    normal.setColor(0xFFF4F4F4);
    d.addState(new int[] { android.R.attr.state_pressed }, pressed);
    d.addState(new int[0], normal);
    return d;
  }
}
