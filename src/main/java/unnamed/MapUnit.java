package unnamed;

/** Units of length in the document: points and English metric units (12700 to the point). */
public enum MapUnit {
	MAP_POINT(12700), MAP_EMU(1), MAP_MM(36000);

	final int emus;

	MapUnit(int emus) {
		this.emus = emus;
	}
}
