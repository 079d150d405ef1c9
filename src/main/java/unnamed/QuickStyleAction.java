/*
 * Applies a preset look to a slide shape in one call. It sets the fill, the font colour of every
 * text run, and the outline's colour, width and dash, with the dash going through the inherited
 * setLine.
 */
package unnamed;

import org.apache.poi.xslf.usermodel.XSLFSimpleShape;
import org.apache.poi.xslf.usermodel.XSLFTextParagraph;
import org.apache.poi.xslf.usermodel.XSLFTextRun;
import org.apache.poi.xslf.usermodel.XSLFTextShape;

/** A preset style: fill, text colour, and outline colour, width and dash at once. */
public final class QuickStyleAction extends StyleAction {
	private final float lineWidth;
	private final ColorHolder fill;
	private final ColorHolder text;
	private final ColorHolder line;
	private final LineStyle style;

	public QuickStyleAction(float lineWidth, ColorHolder fill, ColorHolder text, ColorHolder line, LineStyle style) {
		this.lineWidth = lineWidth;
		this.fill = fill;
		this.text = text;
		this.line = line;
		this.style = style;
	}

	public void apply(XSLFSimpleShape shape) {
		// A colour whose top byte is zero clears the fill instead of painting it. For example,
		// 0x00FFFFFF gives no fill, while 0xFF4472C4 sets one.
		shape.setFillColor((fill.getColor() >>> 24) == 0 ? null : awt(fill));
		if (shape instanceof XSLFTextShape) {
			for (XSLFTextParagraph p : ((XSLFTextShape) shape).getTextParagraphs()) {
				for (XSLFTextRun r : p.getTextRuns()) {
					r.setFontColor(awt(text));
				}
			}
		}
		// With no line style, the line colour and width are left unchanged and only setLine runs.
		if (style == LineStyle.LineStyle_None) {
			setLine(shape, style);
		} else {
			shape.setLineColor(awt(line));
			shape.setLineWidth(lineWidth);
			setLine(shape, style);
		}
	}
}
