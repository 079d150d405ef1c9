package unnamed;

/** Rounding of the engine's float measures (points) for the .docx writers. */
public final class NumberUtil {
    private NumberUtil() {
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

    /** Points to twentieths of a point. */
    public static float toTwips(float points) {
        return points * 20.0F;
    }
}
