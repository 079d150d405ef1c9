package unnamed;

/** Density-independent lengths to pixels. */
public final class UnitUtil {
    private UnitUtil() {
    }

    public static float toPixels(float dp) {
        return dp * DeviceScreen.getDisplayMetrics().density;
    }

    // --- spreadsheet edit bar ---
    /** dp to whole pixels, rounded. */
    public static int dpToPx(android.content.Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
