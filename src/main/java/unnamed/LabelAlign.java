package unnamed;

/** Alignment of category axis labels (c:lblAlgn). */
public enum LabelAlign {
	CTR("ctr"), L("l"), R("r");

	private final String tag;

	LabelAlign(String tag) {
		this.tag = tag;
	}

	/** The constant the markup value names; null for another value. */
	public static LabelAlign fromTag(String tag) {
		for (LabelAlign v : values()) {
			if (v.tag.equals(tag)) return v;
		}
		return null;
	}

	@Override
	public String toString() {
		return tag;
	}
}
