package unnamed;

/** The bounds an axis gives itself (c:scaling c:min, c:max); null where it leaves one automatic. */
public class ManualScale {
	private Double min;
	private Double max;

	public final Double getMin() {
		return min;
	}

	public final Double getMax() {
		return max;
	}

	public final void setMin(Double min) {
		this.min = min;
	}

	public final void setMax(Double max) {
		this.max = max;
	}
}
