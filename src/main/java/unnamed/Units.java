package unnamed;

/** The engine's measures (points) on the display. */
public final class Units {
    private Units() {
    }

    /** Pixels per unit (point) across and down, at scale 1. */
    public static float scaleX = UnitConverter.unitToPixelX;
    public static float scaleY = UnitConverter.unitToPixelY;

    /** Pixels to units at scale 1. */
    public static float toUnitsX(float pixels) {
        return pixels / scaleX;
    }

    public static float toUnitsY(float pixels) {
        return pixels / scaleY;
    }

    /** A bottom edge in units as pixels at scale 1. */
    public static float toUnitsBottom(float units) {
        return units * scaleY;
    }

    /** A line width in points as pixels at scale 1. */
    public static float toWidthUnits(float points) {
        return points * scaleX;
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

    /** English metric units (12700 to the point) to pixels at scale 1, across. */
    public static float toPixelsX(float emus) {
        return UnitConverter.toPixels(emus / 12700.0F);
    }

    /** English metric units to pixels at scale 1, down. */
    public static float toPixelsY(float emus) {
        return emus / 12700.0F * UnitConverter.unitToPixelY;
    }
}
