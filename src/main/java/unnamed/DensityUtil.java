package unnamed;

import android.content.Context;

/** Sizes from the screen. */
public final class DensityUtil {
    private DensityUtil() {
    }

    /** The screen's shorter side in pixels: the width balloon ratios are taken of. */
    public static float getUnitSize(Context context) {
        android.util.DisplayMetrics m = context.getResources().getDisplayMetrics();
        return Math.min(m.widthPixels, m.heightPixels);
    }
}
