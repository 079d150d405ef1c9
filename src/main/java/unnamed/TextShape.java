package unnamed;

/**
 * Layout model of a diagram shape's text: a shape with its own text style. On a sheet: a shape
 * with text or a chart frame (getChart).
 */
public class TextShape extends Shape {
	private final StyleNode styleNode = new StyleNode();

	public final StyleNode getStyleNode() {
		return styleNode;
	}

	// --- sheet shapes ---
	private Chart chart;

	public TextShape() {
	}

	TextShape(ShapeAnchor anchor, int type) {
		super(anchor, type);
	}

	TextShape(ShapeAnchor anchor, Chart chart) {
		super(anchor, TYPE_RECT);
		this.chart = chart;
	}

	public final Chart getChart() {
		return chart;
	}

	@Override
	public boolean isChart() {
		return chart != null;
	}
}
