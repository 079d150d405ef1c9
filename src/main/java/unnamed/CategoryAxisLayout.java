package unnamed;

/** Layout model of a category axis (c:catAx): its options, label skips and the sizes of its ticks and labels. */
public class CategoryAxisLayout extends ModelNode {
	private final AxisModel axisModel = new AxisModel();
	private Boolean auto;
	private LabelAlign labelAlign = LabelAlign.CTR;
	private Integer labelOffset;
	private Integer tickLabelSkip;
	private Integer tickMarkSkip;
	private Double minimum;
	private Double maximum;
	public float tickLength;
	public float labelWidth;
	public float firstLabelWidth;
	public float contentHeight;

	public final AxisModel getAxisModel() {
		return axisModel;
	}

	public final void setAuto(Boolean auto) {
		this.auto = auto;
	}

	public final void setLabelAlign(LabelAlign align) {
		labelAlign = align;
	}

	public final void setLabelOffset(Integer offset) {
		labelOffset = offset;
	}

	public final Integer getTickLabelSkip() {
		return tickLabelSkip;
	}

	public final void setTickLabelSkip(Integer skip) {
		tickLabelSkip = skip;
	}

	public final Integer getTickMarkSkip() {
		return tickMarkSkip;
	}

	public final void setTickMarkSkip(Integer skip) {
		tickMarkSkip = skip;
	}

	public final Double getMinimum() {
		return minimum;
	}

	public final void setMinimum(Double v) {
		minimum = v;
	}

	public final Double getMaximum() {
		return maximum;
	}

	public final void setMaximum(Double v) {
		maximum = v;
	}

	/** The number of categories on the axis. */
	public final double getDefaultValue() {
		SeriesData data = getSeriesData();
		return data == null ? 0 : data.categoryCount;
	}

	/** The categories of the chart group drawn on this axis (the one naming its id), or null. */
	public final SeriesData getSeriesData() {
		ModelNode parent = getParent();
		if (parent == null) return null;
		for (ModelNode n = parent.getChildren().getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof AxisLayout && ((AxisLayout) n).axisIds.contains(axisModel.axisId)) {
				ModelNode first = ((AxisLayout) n).getSeriesGroup();
				if (first != null) return ((SeriesLayout) first).getSeriesData();
			}
		}
		return null;
	}

	public final boolean hasData() {
		SeriesData data = getSeriesData();
		return data != null && data.categoryCount > 0;
	}

	/** The node that gives the axis its size: the plot area holding it. */
	public final ModelNode getBoundsSource() {
		return getParent() != null ? getParent() : this;
	}
}
