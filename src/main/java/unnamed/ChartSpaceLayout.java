package unnamed;

/** Layout model of a chart (c:chartSpace): its style, what it plots, its own fill and outline, and its theme style. */
public class ChartSpaceLayout extends ModelNode {
	public Integer styleId;
	public Boolean plotVisibleOnly;
	public ShapeResolver themeStyle;
	private final ChartShapeStyle shapeStyle = new ChartShapeStyle();

	public final ChartShapeStyle getShapeStyle() {
		return shapeStyle;
	}

	/** The node that gives the chart its size: the graphic frame holding it. */
	public final ModelNode getBoundsSource() {
		return getParent() != null ? getParent() : this;
	}
}
