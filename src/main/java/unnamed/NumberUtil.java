package unnamed;

/** Rounding of the engine's float measures (points) for the .docx writers. */
public final class NumberUtil {
    private NumberUtil() {
    }

    /** Points to twips, the model's units for preferred widths. */
    public static float toModelUnits(float points) {
        return points * 20.0F;
    }

    /** Twips to points. */
    public static float toUnits(int twips) {
        return twips / 20.0F;
    }

    public static float round(float v) {
        return Math.round(v);
    }

    public static int roundInt(float v) {
        return Math.round(v);
    }

    public static int roundToInt(float v) {
        return Math.round(v);
    }

    /** A measure given in points, as the engine's float measures are kept. */
    public static float toFloat(float points) {
        return points;
    }

    /** Points to twentieths of a point. */
    public static float toTwips(float points) {
        return points * 20.0F;
    }
}
