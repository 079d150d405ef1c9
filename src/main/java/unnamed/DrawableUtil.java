/*
 * Builds pressed-state button backgrounds with rounded corners in code: createBackground turns the
 * radius from dp into pixels and pairs two rounded fills by state.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/** Button backgrounds drawn in code. */
public final class DrawableUtil {
    private DrawableUtil() {
    }

    /** A rounded background: normalColor, pressedColor while pressed; corners of radiusDp. */
    public static Drawable createBackground(Context context, int normalColor, int pressedColor, int radiusDp) {
        // Density converts dp to pixels, so 8 dp at density 2 gives a 16 px radius.
        float radius = radiusDp * context.getResources().getDisplayMetrics().density;
        StateListDrawable states = new StateListDrawable();
        // The pressed entry goes first because a StateListDrawable takes the first match, and the
        // empty set matches every state.
        states.addState(new int[] {android.R.attr.state_pressed}, rounded(pressedColor, radius));
        states.addState(new int[0], rounded(normalColor, radius));
        return states;
    }

    private static Drawable rounded(int color, float radius) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setCornerRadius(radius);
        return d;
    }
}
