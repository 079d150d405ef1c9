package unnamed;

/**
 * Document units are points (1/72 inch). A point is drawn at the display's density: 160 dpi at
 * density 1, so one point is density * 160 / 72 pixels at scale 1.
 */
public final class UnitConverter {
    public static float unitToPixelX;
    public static float unitToPixelY;
    public static float pixelToUnitX;
    public static float pixelToUnitY;

    static {
        init(DeviceScreen.getDisplayMetrics().density);
    }

    private UnitConverter() {
    }

    public static void init(float density) {
        unitToPixelX = density * 160.0F / 72.0F;
        unitToPixelY = unitToPixelX;
        pixelToUnitX = 1.0F / unitToPixelX;
        pixelToUnitY = 1.0F / unitToPixelY;
    }

    public static float toPixels(float units) {
        return units * unitToPixelX;
    }

    public static float twipsToPoints(float twips) {
        return twips / 20.0F;
    }

    public static int pointsToTwips(float points) {
        return Math.round(points * 20.0F);
    }
}
