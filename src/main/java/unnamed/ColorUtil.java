package unnamed;

/** The theme colour slots (a:schemeClr val, the p:clrMap attributes), named as the markup names them; colour helpers. */
public enum ColorUtil {
	bg1, tx1, bg2, tx2, accent1, accent2, accent3, accent4, accent5, accent6, hlink, folHlink, dk1, lt1, dk2, lt2, phClr;

	/** The slot of a colour name; IllegalArgumentException for a name that is none. */
	public static ColorUtil fromString(String name) {
		return valueOf(name);
	}

	public static ColorUtil parseSchemeColor(String name) {
		return valueOf(name);
	}

	/** The colour with its alpha set to alpha (0 to 1) times 255. */
	public static int withAlpha(int color, float alpha) {
		return (color & 0x00FFFFFF) | (Math.round(alpha * 255) << 24);
	}

	/** Colours stored as an int: a palette index (no alpha byte) or an ARGB value; true for an index. */
	public static boolean isIndexedColor(int color) { return (color & 0xFF000000) == 0; }

	/** A colour the palette gives (an index), as opposed to an ARGB value. */
	public static boolean isThemeColor(int color) { return isIndexedColor(color); }
}
