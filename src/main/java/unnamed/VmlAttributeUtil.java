package unnamed;

import java.util.Locale;

/** VML attribute values of strokes. */
public final class VmlAttributeUtil {
    private static final float EMU_PER_POINT = 12700f;

    private VmlAttributeUtil() {
    }

    public static String boolToString(boolean value) {
        return VmlFormat.formatBoolean(value);
    }

    /** An RGB colour as #rrggbb. */
    public static String colorString(int rgb) {
        return String.format(Locale.ROOT, "#%06x", rgb & 0xffffff);
    }

    public static String opacityString(float opacity) {
        return VmlFormat.formatFloat(opacity);
    }

    /** A width in points as EMUs. */
    public static int toWeightUnits(float points) {
        return Math.round(points * EMU_PER_POINT);
    }

    /** A width in EMUs as VML writes it, in points. */
    public static String weightString(int emu) {
        return VmlFormat.formatFloat(emu / EMU_PER_POINT) + "pt";
    }
}
