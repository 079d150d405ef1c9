package unnamed;

/** Names of the theme colour slots (a:schemeClr val, p:clrMap attributes) as slot numbers of ColorTransform. */
public final class ColorUtil {
	private static final String[] NAMES = {"bg1", "tx1", "bg2", "tx2", "accent1", "accent2", "accent3", "accent4",
			"accent5", "accent6", "hlink", "folHlink", "dk1", "lt1", "dk2", "lt2", "phClr"};

	private ColorUtil() {
	}

	/** The slot of a colour name; -1 for an unknown name. */
	public static int valueOf(String name) {
		for (int i = 0; i < NAMES.length; i++) {
			if (NAMES[i].equals(name)) return i;
		}
		return -1;
	}

	public static int fromString(String name) {
		return valueOf(name);
	}

	public static int parseSchemeColor(String name) {
		return valueOf(name);
	}
}
