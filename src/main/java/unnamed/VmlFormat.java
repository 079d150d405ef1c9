package unnamed;

/** VML attribute values. */
public final class VmlFormat {
    private VmlFormat() {
    }

    /** "t" or "f". */
    public static String formatBoolean(boolean value) {
        return value ? "t" : "f";
    }

    /** A number without a fraction when it is whole; null for NaN and infinities. */
    public static String formatFloat(float value) {
        if (Float.isNaN(value) || Float.isInfinite(value)) {
            return null;
        }
        return value == (int) value ? Integer.toString((int) value) : Float.toString(value);
    }
}
