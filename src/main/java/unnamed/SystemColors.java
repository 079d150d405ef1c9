package unnamed;

/** The system colours a:sysClr names, with the values a light Windows theme gives them. */
public final class SystemColors {
	private static final String[] NAMES = {"windowText", "window", "btnFace", "btnText", "highlight", "highlightText",
			"grayText", "menu", "menuText", "infoBk", "infoText", "captionText", "activeCaption", "3dDkShadow", "3dLight"};
	private static final int[] VALUES = {0xFF000000, 0xFFFFFFFF, 0xFFF0F0F0, 0xFF000000, 0xFF3399FF, 0xFFFFFFFF,
			0xFF6D6D6D, 0xFFF0F0F0, 0xFF000000, 0xFFFFFFE1, 0xFF000000, 0xFF000000, 0xFF99B4D1, 0xFF696969, 0xFFE3E3E3};

	private SystemColors() {
	}

	/** The colour of a system colour name; black for one not listed. */
	public static int lookup(String name) {
		for (int i = 0; i < NAMES.length; i++) {
			if (NAMES[i].equals(name)) return VALUES[i];
		}
		return 0xFF000000;
	}
}
