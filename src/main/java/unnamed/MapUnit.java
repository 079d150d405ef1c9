package unnamed;

/**
 * Units of length in the document: points and English metric units (12700 to the point); a screen
 * pixel (MAP_PIXELY) measures 914400 / dpi units, so it converts with the dpi given.
 */
public enum MapUnit {
	MAP_POINT(12700), MAP_EMU(1), MAP_MM(36000), MAP_PIXELY(0);

	final int emus;

	MapUnit(int emus) {
		this.emus = emus;
	}
}
