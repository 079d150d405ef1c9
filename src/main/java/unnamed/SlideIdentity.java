package unnamed;

/** Which placeholder a shape is (p:ph): its type and index, and the text style level it takes. */
public class SlideIdentity {
	/** The index of a placeholder that gives none. */
	public static final long NO_INDEX = 4294967295L;
	private final PlaceholderType type;
	private final long index;

	public SlideIdentity(TreeNode ph) {
		Object t = ph.getAttribute(PropertyKey.PR_P2006_PH_TYPE).getValue();
		type = t instanceof PlaceholderType ? (PlaceholderType) t
				: t instanceof String ? PlaceholderType.valueOf((String) t) : PlaceholderType.obj;
		Object i = ph.getAttribute(PropertyKey.PR_P2006_PH_IDX).getValue();
		index = i instanceof Number ? ((Number) i).longValue() : NO_INDEX;
	}

	public final PlaceholderType getType() {
		return type;
	}

	/** The placeholder index (idx). */
	public final long getSlideId() {
		return index;
	}

	/** The key of a placeholder that takes no level style: its type. */
	public final PlaceholderType getDefaultId() {
		return type;
	}

	public final StyleLevelType getStyleLevel() {
		switch (type) {
			case title:
			case ctrTitle:
				return StyleLevelType.TITLE_STYLE;
			case body:
			case subTitle:
			case obj:
				return StyleLevelType.BODY_STYLE;
			default:
				return StyleLevelType.DEFAULT_STYLE;
		}
	}
}
