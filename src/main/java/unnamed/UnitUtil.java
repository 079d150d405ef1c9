package unnamed;

/** Density-independent lengths to pixels. */
public final class UnitUtil {
    private UnitUtil() {
    }

    public static float toPixels(float dp) {
        return dp * DeviceScreen.getDisplayMetrics().density;
    }
}
