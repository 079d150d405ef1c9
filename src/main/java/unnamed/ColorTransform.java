package unnamed;

/**
 * A theme's colour scheme with a slide's colour map: the twelve scheme colours (ARGB) and the
 * colours the map gives to bg1, tx1, bg2, tx2. Slots are ColorUtil's.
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

	/** The ARGB colour of a slot; black for none. */
	public int getColor(ColorUtil slot) {
		switch (slot) {
			case bg1: return background1;
			case tx1: return text1;
			case bg2: return background2;
			case tx2: return text2;
			case accent1: return accent1;
			case accent2: return accent2;
			case accent3: return accent3;
			case accent4: return accent4;
			case accent5: return accent5;
			case accent6: return accent6;
			case hlink: return hyperlink;
			case folHlink: return followedHyperlink;
			case dk1: return dark1;
			case lt1: return light1;
			case dk2: return dark2;
			case lt2: return light2;
			case phClr: return placeholder;
			default: return 0xFF000000;
		}
	}

	/** Same as getColor: the colour this scheme gives a slot. */
	public int apply(ColorUtil slot) {
		return getColor(slot);
	}
}
