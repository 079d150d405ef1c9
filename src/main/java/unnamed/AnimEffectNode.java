/*
 * Holds an effect behaviour's shared timing part with its effect atom, filter string and progress
 * value, each returned as stored.
 */
package unnamed;

/** An effect behaviour (p:animEffect): its atom, filter ("fade", "wipe(down)", ...) and progress. */
public final class AnimEffectNode extends AnimBehaviorNode {
	private final AnimEffectParams params;
	private final StringValue filter;
	private final RawValue progress;

	public AnimEffectNode(AnimTimingNode behavior, AnimEffectParams params, StringValue filter, RawValue progress) {
		super(behavior);
		this.params = params;
		this.filter = filter;
		this.progress = progress;
	}

	/**
	 * Whether a filter or progress was recorded is read from these params' flags (hasFilter,
	 * hasProgress).
	 */
	public AnimEffectParams getEffectParams() {
		return params;
	}

	public StringValue getFilter() {
		return filter;
	}

	public RawValue getProgress() {
		return progress;
	}
}
