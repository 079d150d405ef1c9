package unnamed;

import android.content.Context;

/** Screen sizes and densities. */
public final class DisplayUtil {
    private DisplayUtil() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /** The display's density: the scale from dp to pixels. */
    public static float getScale(Context context) {
        return getDensity(context);
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * getDensity(context));
    }
}
