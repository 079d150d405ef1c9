package unnamed;

import android.app.Activity;

/**
 * Colours of the reference spans in the formula bar: each new reference takes the next colour of
 * the palette (colorIndex, reset when a formula is loaded); a selected span gets the highlight.
 */
public class SpanState {
  static final int[] COLORS = { 0xff1f6fd0, 0xffd0421f, 0xff2e9e44, 0xff9c27b0, 0xffe08a00, 0xff00838f, 0xffc2185b };
  public static int colorIndex;
  static int selectionColor = 0x663399ff;

  /** Takes the highlight of selected spans from the screen's theme. */
  public static void init(Activity activity) {
    colorIndex = 0;
    android.util.TypedValue v = new android.util.TypedValue();
    if (activity.getTheme().resolveAttribute(android.R.attr.colorControlHighlight, v, true) && v.type >= android.util.TypedValue.TYPE_FIRST_COLOR_INT
        && v.type <= android.util.TypedValue.TYPE_LAST_COLOR_INT) selectionColor = v.data;
  }

  static int nextColor() { return COLORS[colorIndex++ % COLORS.length]; }
}
