package unnamed;

/** The built-in number formats of a language; POI's DataFormatter holds them, so loading has nothing to read. */
public final class FormatTable {
	private FormatTable() {
	}

	public static void load(Languages language) {
	}
}
