package unnamed;

/** Side of the plot area an axis stands on (c:axPos). */
public enum AxisPosition {
	BOTTOM("b"), LEFT("l"), RIGHT("r"), TOP("t");

	private final String tag;

	AxisPosition(String tag) {
		this.tag = tag;
	}

	/** The constant the markup value names; null for another value. */
	public static AxisPosition fromTag(String tag) {
		for (AxisPosition v : values()) {
			if (v.tag.equals(tag)) return v;
		}
		return null;
	}

	@Override
	public String toString() {
		return tag;
	}
}
