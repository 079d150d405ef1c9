package unnamed;

/**
 * A theme's colour scheme with a slide's colour map: the twelve scheme colours (ARGB) and the
 * colours the map gives to bg1, tx1, bg2, tx2. Slots are numbered as ColorUtil names them.
 */
public class ColorTransform {
	public int background1 = 0xFFFFFFFF, text1 = 0xFF000000, background2 = 0xFFEEECE1, text2 = 0xFF1F497D;
	public int accent1 = 0xFF4F81BD, accent2 = 0xFFC0504D, accent3 = 0xFF9BBB59, accent4 = 0xFF8064A2,
			accent5 = 0xFF4BACC6, accent6 = 0xFFF79646;
	public int hyperlink = 0xFF0000FF, followedHyperlink = 0xFF800080;
	public int dark1 = 0xFF000000, light1 = 0xFFFFFFFF, dark2 = 0xFF1F497D, light2 = 0xFFEEECE1;
	/** The colour the placeholder colour (phClr) stands for. */
	public int placeholder = 0xFF000000;
	/** Whether bg1, tx1, bg2, tx2 map to lt1, dk1, lt2, dk2 (the usual map). */
	public int mapBg1 = 1, mapTx1 = 1, mapBg2 = 1, mapTx2 = 1;

	/** The ARGB colour of a slot; black for an unknown slot. */
	public int getColor(int slot) {
		switch (slot) {
			case 0: return background1;
			case 1: return text1;
			case 2: return background2;
			case 3: return text2;
			case 4: return accent1;
			case 5: return accent2;
			case 6: return accent3;
			case 7: return accent4;
			case 8: return accent5;
			case 9: return accent6;
			case 10: return hyperlink;
			case 11: return followedHyperlink;
			case 12: return dark1;
			case 13: return light1;
			case 14: return dark2;
			case 15: return light2;
			case 16: return placeholder;
			default: return 0xFF000000;
		}
	}

	/** Same as getColor: the colour this scheme gives a slot. */
	public int apply(int slot) {
		return getColor(slot);
	}
}
