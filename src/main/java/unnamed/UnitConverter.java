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
    /** Pixels per point (units are points). */
    public static float pointToPixel;
    public static float pixelToPoint;
    /** Pixels per point, the factor page setup lengths given in points (28.35 a cm) are scaled by. */
    public static float cm;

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
        pointToPixel = unitToPixelX;
        pixelToPoint = pixelToUnitX;
        cm = pointToPixel;
    }

    /** From the running display's density. */
    public static void init() {
        init(DeviceScreen.getDisplayMetrics().density);
    }

    public static float toPixels(float units) {
        return units * unitToPixelX;
    }

    public static float halfPointsToPoints(int halfPoints) {
        return halfPoints / 2.0F;
    }

    /** A whole percentage to a scale (100 is 1). */
    public static float percentToScale(int percent) {
        return percent / 100.0F;
    }

    /** A .doc date's year (counted from 1900) to the full year. */
    public static int toFullYear(int year) {
        return year + 1900;
    }

    public static float twipsToPoints(float twips) {
        return twips / 20.0F;
    }

    public static int pointsToTwips(float points) {
        return Math.round(points * 20.0F);
    }

	/** value, measured in from units, expressed in to units: convert(MAP_POINT, MAP_EMU, 25400) is 2. */
	public static float convert(MapUnit to, MapUnit from, float value) throws ConversionException {
		if (to == null || from == null) {
			throw new ConversionException("no unit");
		}
		return value * from.emus / to.emus;
	}

	/** value, measured in from units, expressed in to units, screen pixels taken at dpi. */
	public static float convert(MapUnit to, MapUnit from, float value, float dpi) {
		return value * emusOf(from, dpi) / emusOf(to, dpi);
	}

	private static float emusOf(MapUnit unit, float dpi) {
		return unit == MapUnit.MAP_PIXELY ? 914400.0F / dpi : unit.emus;
	}
}
