/*
 * Style action that gives a shape the outline width set at construction, in points.
 */
package unnamed;

import org.apache.poi.xslf.usermodel.XSLFSimpleShape;

/** Sets the outline's width in points. */
public final class LineWidthAction extends StyleAction {
	private final float width;

	public LineWidthAction(float width) {
		this.width = width;
	}

	public void apply(XSLFSimpleShape shape) {
		shape.setLineWidth(width);
	}
}
