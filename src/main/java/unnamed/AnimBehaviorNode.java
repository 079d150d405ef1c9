package unnamed;

/** A behaviour: its kind's own record and the common part (time node, target, attributes). */
public abstract class AnimBehaviorNode {
	private final AnimTimingNode timing;

	AnimBehaviorNode(AnimTimingNode timing) {
		this.timing = timing;
	}

	public AnimTimingNode getBehaviorTiming() {
		return timing;
	}

	public AnimTimingNode getTimingNode() {
		return timing;
	}

	/** The colours a colour behaviour goes by, from and to; other behaviours have none (null). */
	public AnimEndpoints getEndpoints() {
		return null;
	}
}
