package unnamed;

/** The slide's colour scheme (eight colours, 0x00BBGGRR) that scheme colours of the timing resolve against. */
public final class ThemeMapper {
	private final int[] scheme;

	public ThemeMapper(int[] scheme) {
		this.scheme = scheme;
	}

	/** The slide has one scheme. */
	public int[] getColorScheme(int index) {
		return scheme;
	}

	/** The scheme's colour at index; black when the scheme has none there. */
	public static int resolveColor(int index, int[] scheme) {
		return scheme != null && index >= 0 && index < scheme.length ? scheme[index] : 0;
	}
}
