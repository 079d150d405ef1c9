package unnamed;

/** How a bar chart groups its series (c:grouping). */
public enum Grouping {
	PERCENTSTACKED("percentStacked"), CLUSTERED("clustered"), STANDARD("standard"), STACKED("stacked");

	private final String tag;

	Grouping(String tag) {
		this.tag = tag;
	}

	/** The constant the markup value names; null for another value. */
	public static Grouping fromTag(String tag) {
		for (Grouping v : values()) {
			if (v.tag.equals(tag)) return v;
		}
		return null;
	}

	@Override
	public String toString() {
		return tag;
	}
}
