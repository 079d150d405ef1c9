package unnamed;

/** The engine's measures (points) on the display. */
public final class Units {
    private Units() {
    }

    /** A picture's width in pixels (96 dpi) in points. */
    public static float toDocWidth(float pixels) {
        return pixels * 72 / 96;
    }

    public static float toDocHeight(float pixels) {
        return pixels * 72 / 96;
    }

    /** Points to pixels at scale 1. */
    public static float toPixels(float points) {
        return UnitConverter.toPixels(points);
    }
}
