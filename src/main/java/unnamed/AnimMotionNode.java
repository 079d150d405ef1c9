package unnamed;

/** A motion behaviour (p:animMotion): its atom and the path. */
public final class AnimMotionNode extends AnimBehaviorNode {
	private final AnimMotionParams params;
	private final StringValue path;

	public AnimMotionNode(AnimTimingNode behavior, AnimMotionParams params, StringValue path) {
		super(behavior);
		this.params = params;
		this.path = path;
	}

	public AnimMotionParams getMotionParams() {
		return params;
	}

	public StringValue getPath() {
		return path;
	}
}
