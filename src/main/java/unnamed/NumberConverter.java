package unnamed;

/** Model values (points, full years) to the units the .doc properties keep. */
public final class NumberConverter {
    private NumberConverter() {
    }

    /** Points to twips (1/20 point). */
    /** Twips to points. */
    public static float toPoints(int twips) {
        return twips / 20.0F;
    }

    public static int toTwips(float points) {
        return UnitConverter.pointsToTwips(points);
    }

    /** A length in points as a .doc paragraph keeps it, in twips. */
    /** A width in twips as the row definition stores it (twips). */
    public static int encode(int twips) {
        return twips;
    }

    public static int encodeFloat(float points) {
        return toTwips(points);
    }

    /** Points to half points, rounded. */
    public static int toHalfPoints(float points) {
        return Math.round(points * 2);
    }

    /** A scale (1 = 100 %) to a whole percentage, rounded. */
    public static int toPercent(float scale) {
        return Math.round(scale * 100);
    }

    /** A full year to a DTTM year, counted from 1900. */
    public static int toDttmYear(int year) {
        return year - 1900;
    }
}
