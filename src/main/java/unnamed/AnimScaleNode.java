/*
 * Wraps a scale behaviour's shared timing part with its atom of x/y percentages and zoom flag.
 */
package unnamed;

/** A scale behaviour (p:animScale). */
public final class AnimScaleNode extends AnimBehaviorNode {
	private final AnimScaleParams params;

	public AnimScaleNode(AnimTimingNode behavior, AnimScaleParams params) {
		super(behavior);
		this.params = params;
	}

	public AnimScaleParams getScaleParams() {
		return params;
	}
}
