package unnamed;

/** Layout model of a chart group drawn on axes: its category and value scales and its series. */
public class AxisLayout extends ModelNode {
	private final ScaleSettings categoryScale = new ScaleSettings();
	private final ScaleSettings valueScale = new ScaleSettings();
	/** Ids of the axes the group is drawn on (c:axId). */
	public final java.util.List<Integer> axisIds = new java.util.ArrayList<Integer>();

	public final ScaleSettings getCategoryScale() {
		return categoryScale;
	}

	public final ScaleSettings getValueScale() {
		return valueScale;
	}

	/** The first series of the group, which holds the categories; null when it has none. */
	public final ModelNode getSeriesGroup() {
		for (ModelNode n = getChildren().getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof SeriesLayout) return n;
		}
		return null;
	}
}
