package unnamed;

import org.apache.poi.xslf.usermodel.XSLFSimpleShape;

/** Sets the outline's dash style, or removes the outline. */
public final class LineStyleAction extends StyleAction {
	private final LineStyle style;

	public LineStyleAction(LineStyle style) {
		this.style = style;
	}

	public void apply(XSLFSimpleShape shape) {
		setLine(shape, style);
	}
}
