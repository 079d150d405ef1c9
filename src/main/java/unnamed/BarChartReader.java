/*
 * Reads a bar chart element's children into a BarChartLayout, then sets up its category and value
 * scales from the series data. readContent walks one shared cursor through bar direction,
 * grouping, series, gap width, overlap, series lines and axis ids, and each step expects the
 * cursor on its own element. onFormat scans the series children for the data range and passes it
 * to computeAxisScale, except for percent stacking, which uses a fixed 0 to 1 range.
 */
package unnamed;

public class BarChartReader extends ChartReader {
	/**
	 * Returns {min, max, step}. A bound whose flag is false is rounded outward to a multiple of
	 * the step from the damped pair: with step 2, a damped maximum of 7.3 gives ceil(3.65)*2 = 8
	 * and a damped minimum of -3.1 gives floor(-1.55)*2 = -4. A bound whose flag is true keeps the
	 * value passed in.
	 */
	private static double[] computeAxisScale(double minimum, double maximum, ScaleSettings shape) {
		double[] result = AxisScale.computeDampedPair(minimum, maximum, true);
		double scaleStep = AxisScale.niceStep(result[1], result[0]);
		double scaleMin = minimum;
		double scaleMax = maximum;
		if (!shape.isMaxAuto()) {
			scaleMax = Math.ceil(result[1] / scaleStep) * scaleStep;
		}
		if (!shape.isMinAuto()) {
			scaleMin = Math.floor(result[0] / scaleStep) * scaleStep;
		}
		// no usable data: fall back to a 0..1 scale
		if ((Double.isNaN(scaleMax) && Double.isNaN(scaleMin)) || (scaleMax == scaleMin && (scaleMax == 0))) {
			scaleMax = 1.0;
			scaleStep = 0.2;
			scaleMin = 0.0;
		}
		// When either flag is set, the step is recomputed from the final bounds, so the 0.2
		// fallback step survives only when both flags are false.
		return new double[] { scaleMin, scaleMax, (shape.isMaxAuto() || shape.isMinAuto()) 
				? AxisScale.niceStep(scaleMax, scaleMin) : scaleStep };
	}

	/**
	 * A present value becomes the layout's gap width, and the cursor then steps past the element.
	 * On any other element, with assertions off, the cursor is left where it is.
	 */
	protected static void readGapWidth(FormatContext context) {
		if (context.formatNode.getNode().getKind() != ElementType.C2006_GAPWIDTH) {
			assert false;
		}
		else {
			Attribute attribute = context.formatNode.getNode().getAttribute(PropertyKey.PR_C2006_GAPWIDTH_VAL);
			if (!attribute.empty()) {
				((BarChartLayout)context.layoutNode).gapWidth = ((Integer)attribute.getValue()).intValue();
			}

			context.formatNode.moveToNextSibling();
			context.formatNode.moveNext();
			return;
		}

	}

	@Override
	public ModelNode createLayoutObject() {
		return new BarChartLayout();
	}

	/**
	 * Order matters because every read shares one cursor: bar direction, grouping, vary colors,
	 * each consecutive series element, then data labels.
	 */
	protected final void readBarChart(FormatContext context) {
		if (context.formatNode.getNode().getKind() != ElementType.C2006_BARDIR) {
			assert false;
		}
		else {
			Attribute attribute = context.formatNode.getNode().getAttribute(PropertyKey.PR_C2006_BARDIR_VAL);
			if (!attribute.empty()) {
				((BarChartLayout)context.layoutNode).barDirection = (BarDirection)attribute.getValue();
			}

			context.formatNode.moveToNextSibling();
			context.formatNode.moveNext();
		}
		if (context.formatNode.getNode().getKind() != ElementType.C2006_GROUPING) {
			assert false;
		}
		else {
			Attribute attribute = context.formatNode.getNode().getAttribute(PropertyKey.PR_C2006_GROUPING_VAL);
			if (!attribute.empty()) {
				((BarChartLayout)context.layoutNode).grouping = (Grouping)attribute.getValue();
			}

			context.formatNode.moveToNextSibling();
			context.formatNode.moveNext();
		}
		readVaryColors(context);
		while (context.formatNode.getNode().getKind() == ElementType.C2006_SER) {
			readSeries(context);
		}
		readDataLabels(context);
	}

	@Override
	public void readContent(FormatContext context) {
		context.formatNode.moveNext();
		readBarChart(context);
		readGapWidth(context);
		BarChartLayout properties = (BarChartLayout)context.layoutNode;
		// default overlap depends on the grouping
		switch (properties.grouping) {
		case PERCENTSTACKED:
		case STACKED:
			properties.overlap = 100.0f;
			break;
		case CLUSTERED:
		case STANDARD:
			properties.overlap = 0.0f;
			break;
		default:
			break;
		}
		// Runs after the grouping defaults, so an explicit overlap wins: a stacked chart with
		// overlap 50 ends at 50, not 100.
		if (context.formatNode.getNode().getKind() != ElementType.C2006_OVERLAP){
			assert false;
		} else {
			Attribute attribute = context.formatNode.getNode().getAttribute(PropertyKey.PR_C2006_OVERLAP_VAL);
			if (!attribute.empty()) {
				properties.overlap = ((Integer) attribute.getValue()).intValue();
			}
			context.formatNode.moveToNextSibling();
			context.formatNode.moveNext();
		}
		while (context.formatNode.getNode().getKind() == ElementType.C2006_SERLINES) {
			if (context.formatNode.getNode().getKind() != ElementType.C2006_SERLINES){
				assert false;
				continue;
			} 
			context.formatNode.moveToNextSibling();
			context.formatNode.moveNext();
		}
		// The loop ends only once readAxisId moves the cursor off the axis id elements.
		while (context.formatNode.getNode().getKind() == ElementType.C2006_AXID){
			readAxisId(context);
		}
		readExtLst(context);
		context.formatNode.moveNext();
	}
	
	@Override
	public final void onFormat(FormatContext context) {
		super.onFormat(context);
		AxisLayout axis = (AxisLayout) context.layoutNode;
		// When the series group is a SeriesLayout, the category scale is also bound to its data
		// with origin 0, step 1 and one slot per category, e.g. a count of 4 for four categories.
		axis.getCategoryScale().attachTo(axis);
		axis.getValueScale().attachTo(axis);
		ModelNode group = axis.getSeriesGroup();
		if (group instanceof SeriesLayout) {
			 SeriesData data = ((SeriesLayout) group).getSeriesData();
			 axis.getCategoryScale().attachTo(data);
			 int count = data.categoryCount;
			 axis.getCategoryScale().setOrigin(0.0);
			 axis.getCategoryScale().setCategoryCount(count);
			 axis.getCategoryScale().setStep(1.0);
		}
		BarChartLayout layout = (BarChartLayout)axis;
		Grouping grouping = layout.grouping;
		ModelNode object = layout.getChildren().getFirstChild();
		ScaleSettings scaleShape = layout.getValueScale();
		double[] values = new double[3];
		// Both bounds start at 0, so the range always includes zero: values 3, 7 and 5 give 0..7,
		// and values -2 and 4 give -2..4.
		double minimum = 0.0;
		double maximum = 0.0;
		SeriesLayout member = null;
		switch (grouping) {
		case STANDARD:
		case CLUSTERED:
		default:
			// Only leading SeriesLayout children are scanned, and the scan stops at the first
			// other child. Each series is read from its last index down to 0.
			for (; object instanceof SeriesLayout; object = object.getNextSibling()) {
				SeriesLayout item = (SeriesLayout) object;
				if (item.getDataSize() > 0) {
					int i = item.getDataSize();
					do {
						if (i <= 0)	break;
						double value = item.getValue(i - 1);
						if (value < minimum) {
							minimum = value;
						}
						if (value > maximum) {
							maximum = value;
						}
						--i;
					} while (true);
				}
			}
			// When isMinAuto() or isMaxAuto() is true, the manual scale's bound replaces the data
			// bound.
			values = computeAxisScale(scaleShape.isMinAuto() ? scaleShape.getManualScale().getMin().doubleValue() : minimum,
					scaleShape.isMaxAuto() ? scaleShape.getManualScale().getMax().doubleValue(): maximum, scaleShape);
			break;
		case STACKED:
			for (; object instanceof SeriesLayout; object = object.getNextSibling()) {
				member = (SeriesLayout) object;
				if (member.getDataSize() > 0) {
					int i = member.getDataSize();
					do {
						if (i <= 0) break;
						// Stacked grouping takes the range from getStackedValue instead of
						// getValue.
						double value = member.getStackedValue(i - 1);
						if (value < minimum) minimum = value;
						if (value > maximum) maximum = value;
						--i;
					} while (true);
				}
			}
			values = computeAxisScale(scaleShape.isMinAuto() ? scaleShape.getManualScale().getMin().doubleValue() : minimum,
					scaleShape.isMaxAuto() ? scaleShape.getManualScale().getMax().doubleValue() : maximum, scaleShape);
			break;
		case PERCENTSTACKED:
			// Ignores the series: the range is 0 to 1 with step 0.1, and each bound is replaced by
			// its manual value when its flag is true.
			values[0] = 0.0;
			values[1] = 1.0;
			if (scaleShape.isMinAuto()) 
				values[0] = scaleShape.getManualScale().getMin().doubleValue();
			if (scaleShape.isMaxAuto()) 
				values[1] = scaleShape.getManualScale().getMax().doubleValue();
			values[2] = 0.1;
		}
		scaleShape.setScale(values[0], values[1], values[2]);
	}
	
	@Override
	public final void finishElement(FormatContext context) {
		super.finishElement(context);
		context.layoutNode.setBounds(context.layoutRect);
	}
	
	@Override
	public void formatChildNodes(FormatContext context) {
		// Hands the element under the cursor to the formatter registered for its kind, marking
		// chart formatters with the bar chart root type. The child context is flagged repeated and
		// read, then the cursor steps past the element. If no formatter is found and assertions
		// are off, the cursor does not move.
		TreeNode node = context.formatNode.getNode();
		BaseFormatter formatter = FormatterRegistry.getInstance().formatterForType(node.getKind());
		if (formatter instanceof ChartFormatter) {
			((ChartFormatter)formatter).setRootType(ElementType.C2006_BARCHART);
		}
		assert formatter != null : "fmt is null.";
		if (formatter != null) {
			FormatContext c = formatter.prepareNode(context.document, node);
			c.repeated = true;
			formatter.readContent(c);
			context.formatNode.moveToNextSibling();
			context.formatNode.moveNext();
		}
	}
}
