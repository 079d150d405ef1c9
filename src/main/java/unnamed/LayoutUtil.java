package unnamed;

/** Units to pixels at a zoom. */
public final class LayoutUtil {
    private LayoutUtil() {
    }

    public static float toPixels(float units, float scale) {
        return units * UnitConverter.unitToPixelX * scale;
    }
}
