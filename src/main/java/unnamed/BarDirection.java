package unnamed;

/** Direction of the bars of a bar chart (c:barDir): horizontal bars or columns. */
public enum BarDirection {
	BAR("bar"), COL("col");

	private final String tag;

	BarDirection(String tag) {
		this.tag = tag;
	}

	/** The constant the markup value names; null for another value. */
	public static BarDirection fromTag(String tag) {
		for (BarDirection v : values()) {
			if (v.tag.equals(tag)) return v;
		}
		return null;
	}

	@Override
	public String toString() {
		return tag;
	}
}
