/*
 * Wraps a rotation behaviour's shared timing part with its atom of by, from and to angles.
 */
package unnamed;

/** A rotation behaviour (p:animRot). */
public final class AnimRotNode extends AnimBehaviorNode {
	private final AnimRotParams params;

	public AnimRotNode(AnimTimingNode behavior, AnimRotParams params) {
		super(behavior);
		this.params = params;
	}

	public AnimRotParams getRotationParams() {
		return params;
	}
}
