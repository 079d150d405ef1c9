package unnamed;

/**
 * Index lookup for w14 extension element names.
 */
public final class Word14Extensions {

	private static Word14Extensions instance;

	public static String PREFIX = "w14";

	private NameTable nameTable;

	/**
	 * Table of 11 names mapped to indexes 11 through 21. The order of the puts does not set the
	 * index: shadow is 11 and glow is 12.
	 */
	private Word14Extensions() {
		nameTable = new NameTable(11);

		nameTable.put("glow", 12);
		nameTable.put("shadow", 11);
		nameTable.put("reflection", 13);
		nameTable.put("textOutline", 14);
		nameTable.put("textFill", 15);
		nameTable.put("scene3d", 16);
		nameTable.put("props3d", 17);
		nameTable.put("ligatures", 18);
		nameTable.put("numForm", 19);
		nameTable.put("numSpacing", 20);
		nameTable.put("stylisticSets", 21);
	}

	/**
	 * Returns the singleton instance of Word14Extensions.
	 *
	 * @return returns the singleton instance.
	 */
	public static Word14Extensions getInstance() {
		// Created on the first call; later calls return the same table.
		if (instance == null) {
			instance = new Word14Extensions();
		}
		return instance;
	}

	public final int getIndex(String name) {
		return nameTable.indexOf(name);
	}
}
