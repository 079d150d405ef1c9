/*
 * Sets a shape's outline colour from the held ColorHolder, which awt converts to the colour the
 * shape takes.
 */
package unnamed;

import org.apache.poi.xslf.usermodel.XSLFSimpleShape;

/** Gives the shape's outline a colour. */
public final class LineColorAction extends StyleAction {
	private final ColorHolder color;

	public LineColorAction(ColorHolder color) {
		this.color = color;
	}

	public void apply(XSLFSimpleShape shape) {
		shape.setLineColor(awt(color));
	}
}
