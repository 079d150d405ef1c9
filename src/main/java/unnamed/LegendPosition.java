package unnamed;

/** Where a chart's legend stands (c:legendPos). */
public enum LegendPosition {
	BOTTOM("b"), TOPRIGHT("tr"), LEFT("l"), RIGHT("r"), TOP("t");

	private final String tag;

	LegendPosition(String tag) {
		this.tag = tag;
	}

	/** The constant the markup value names; null for another value. */
	public static LegendPosition fromTag(String tag) {
		for (LegendPosition v : values()) {
			if (v.tag.equals(tag)) return v;
		}
		return null;
	}

	@Override
	public String toString() {
		return tag;
	}
}
