package unnamed;

/**
 * One scale of a chart group: for values, its minimum, maximum and step; for categories, the origin,
 * count and step. The manual scale holds the bounds the axis sets itself; isMinAuto/isMaxAuto tell
 * whether it sets them (the names are the engine's).
 */
public class ScaleSettings {
	private final ManualScale manualScale = new ManualScale();
	private double min, max, step;
	private double origin;
	private int categoryCount;
	private AxisLayout axis;
	private SeriesData data;

	public final ManualScale getManualScale() {
		return manualScale;
	}

	public final boolean isMinAuto() {
		return manualScale.getMin() != null;
	}

	public final boolean isMaxAuto() {
		return manualScale.getMax() != null;
	}

	public final void setScale(double min, double max, double step) {
		this.min = min;
		this.max = max;
		this.step = step;
	}

	public final double getMin() {
		return min;
	}

	public final double getMax() {
		return max;
	}

	public final double getStep() {
		return step;
	}

	public final void setStep(double step) {
		this.step = step;
	}

	public final void setOrigin(double origin) {
		this.origin = origin;
	}

	public final double getOrigin() {
		return origin;
	}

	public final void setCategoryCount(int count) {
		categoryCount = count;
	}

	public final void attachTo(AxisLayout axis) {
		this.axis = axis;
	}

	public final void attachTo(SeriesData data) {
		this.data = data;
	}

	public final SeriesData getSeriesData() {
		return data;
	}
}
