/*
 * Tool state holding the outline style of the selected simple shape; it is active only while there
 * is such a shape.
 */
package unnamed;

/** The outline style of the selected shape. */
public class LineStyleState extends ToolState {
	private LineStyle style = LineStyle.LineStyle_None;

	@Override
	protected boolean computeActive() {
		return simpleShape() != null;
	}

	@Override
	public void refresh() {
		super.refresh();
		// With no shape selected, it reports LineStyle_None.
		style = simpleShape() == null ? LineStyle.LineStyle_None : LineStyle.of(simpleShape());
	}

	public LineStyle getLineStyle() {
		return style;
	}
}
