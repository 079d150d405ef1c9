package unnamed;

/** Document units to view pixels at a zoom. */
public final class ScaleUtil {
    private ScaleUtil() {
    }

    public static float applyScale(float units, float scale) {
        return units * scale * UnitConverter.unitToPixelX;
    }
}
