/*
 * Holds an animate behaviour: the shared timing part, the animate atom, the keyframe list and the
 * by, from and to strings.
 */
package unnamed;

/** An animate behaviour (p:anim): its atom, keyframes and by/from/to values. */
public final class AnimNode extends AnimBehaviorNode {
	/**
	 * Unlike the base class's timing node, this is the animate atom, whose flags tell which of by,
	 * from and to are used.
	 */
	private final AnimTiming timing;
	private final AnimTavList tavList;
	private final StringValue by;
	private final StringValue from;
	private final StringValue to;

	public AnimNode(AnimTimingNode behavior, AnimTiming timing, AnimTavList tavList, StringValue by, StringValue from,
			StringValue to) {
		super(behavior);
		this.timing = timing;
		this.tavList = tavList;
		this.by = by;
		this.from = from;
		this.to = to;
	}

	public AnimTiming getAnimTiming() {
		return timing;
	}

	public AnimTavList getTavList() {
		return tavList;
	}

	public StringValue getByValue() {
		return by;
	}

	public StringValue getFromValue() {
		return from;
	}

	public StringValue getToValue() {
		return to;
	}
}
