package unnamed;

import org.apache.poi.xslf.usermodel.XSLFSimpleShape;

/** A change of a shape's style, applied to the selected shape by the slide view. */
public abstract class StyleAction {
	public abstract void apply(XSLFSimpleShape shape);

	static java.awt.Color awt(ColorHolder c) {
		return new java.awt.Color(c.getColor(), true);
	}

	/** Sets the outline's dash, or removes the outline for LineStyle_None. */
	static void setLine(XSLFSimpleShape shape, LineStyle style) {
		if (style == null || style.dash == null) {
			shape.setLineColor(null);
		} else {
			if (shape.getLineColor() == null) {
				shape.setLineColor(java.awt.Color.BLACK);
			}
			shape.setLineDash(style.dash);
		}
	}
}
