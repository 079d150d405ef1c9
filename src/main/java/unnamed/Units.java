package unnamed;

/** The engine's measures (points) on the display. */
public final class Units {
    private Units() {
    }

    /** Points to pixels at scale 1. */
    public static float toPixels(float points) {
        return UnitConverter.toPixels(points);
    }
}
