package unnamed;

/** Converts lengths between map units. */
public final class UnitConverter {
	private UnitConverter() {
	}

	/** value, measured in from units, expressed in to units: convert(MAP_POINT, MAP_EMU, 25400) is 2. */
	public static float convert(MapUnit to, MapUnit from, float value) throws ConversionException {
		if (to == null || from == null) {
			throw new ConversionException("no unit");
		}
		return value * from.emus / to.emus;
	}
}
