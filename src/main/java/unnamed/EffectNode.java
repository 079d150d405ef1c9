package unnamed;

/** A time node that runs one behaviour (animate, effect, motion, rotation, scale). */
public final class EffectNode implements TimeNode {
	private final AnimBehaviorNode behavior;

	public EffectNode(AnimBehaviorNode behavior) {
		this.behavior = behavior;
	}

	public AnimBehaviorNode getBehavior() {
		return behavior;
	}
}
