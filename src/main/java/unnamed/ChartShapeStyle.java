package unnamed;

/** The fill and outline a chart element's c:spPr gives. */
public class ChartShapeStyle {
	public DefaultColors fill;
	public LineFormat line;
}
