/*
 * Holds a colour behaviour's shared timing part and its by/from/to colour atom.
 */
package unnamed;

/** A colour behaviour (p:animClr). */
public final class AnimColorNode extends AnimBehaviorNode {
	private final AnimEndpoints endpoints;

	public AnimColorNode(AnimTimingNode behavior, AnimEndpoints endpoints) {
		super(behavior);
		this.endpoints = endpoints;
	}

	/**
	 * Replaces the base class's null with the stored colour atom.
	 */
	@Override
	public AnimEndpoints getEndpoints() {
		return endpoints;
	}
}
