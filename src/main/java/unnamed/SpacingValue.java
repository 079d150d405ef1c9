package unnamed;

/** Space before and after a paragraph, in points. */
public final class SpacingValue {
	private final double before;
	private final double after;

	public SpacingValue(double before, double after) {
		this.before = before;
		this.after = after;
	}

	public double getBefore() {
		return before;
	}

	public double getAfter() {
		return after;
	}
}
