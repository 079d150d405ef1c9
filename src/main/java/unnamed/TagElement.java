package unnamed;

/** An element added by the builder, with the stack level its children are added at. */
public final class TagElement extends Element {
	private final TimingBuilder builder;
	private final int level;

	TagElement(TimingBuilder builder, TimingTag tag, int level) {
		super(tag);
		this.builder = builder;
		this.level = level;
	}

	/** The level of this element's children: popTo(getLevel()) makes the next element its child. */
	public int getLevel() {
		return level;
	}

	/** The index-th child with the tag, or null. */
	public Element getChild(TimingTag tag, int index) {
		for (Element c : children) {
			if (c.tag == tag && index-- == 0) {
				return c;
			}
		}
		return null;
	}

	public TimingBuilder getBuilder() {
		return builder;
	}
}
