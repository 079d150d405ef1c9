package unnamed;

/** A time node that sets a value (a set behaviour), as the colour translator meets it. */
public final class SetEffectNode implements TimeNode {
	private final AnimBehaviorNode behavior;

	public SetEffectNode(AnimBehaviorNode behavior) {
		this.behavior = behavior;
	}

	public AnimBehaviorNode getBehavior() {
		return behavior;
	}
}
