/*
 * Keeps one ColorHolder and, when applied to a slide shape, sets that colour as the shape's fill.
 */
package unnamed;

import org.apache.poi.xslf.usermodel.XSLFSimpleShape;

/** Fills the shape with one colour. */
public final class FillColorAction extends StyleAction {
	private final ColorHolder color;

	public FillColorAction(ColorHolder color) {
		this.color = color;
	}

	public void apply(XSLFSimpleShape shape) {
		shape.setFillColor(awt(color));
	}
}
