package unnamed;

/** Converts density-independent lengths to pixels. */
public final class DimenUtil {
    private DimenUtil() {
    }

    public static float toPixels(float dp) {
        return dp * DeviceScreen.getDisplayMetrics().density;
    }
}
