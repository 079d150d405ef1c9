package unnamed;

/** The engine's measures (points) on the display. */
public final class Units {
    private Units() {
    }

    /** Points to pixels at scale 1. */
    public static float toPixels(float points) {
        return UnitConverter.toPixels(points);
    }

    /** English metric units (12700 to the point) to pixels at scale 1, across. */
    public static float toPixelsX(float emus) {
        return UnitConverter.toPixels(emus / 12700.0F);
    }

    /** English metric units to pixels at scale 1, down. */
    public static float toPixelsY(float emus) {
        return emus / 12700.0F * UnitConverter.unitToPixelY;
    }
}
