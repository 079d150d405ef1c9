package unnamed;

/**
 * Layout model of a run of text laid out with one style: its text, font size (hundredths of a point,
 * 0 when the run gives none), fill, bold, italic and underline.
 */
public class GlyphRun extends ModelNode {
	private int fontSize;
	private DefaultColors fillColor;
	private FontSlant italic = FontSlant.NONE;
	private UnderlineStyle underline = UnderlineStyle.none;

	public final int getFontSize() {
		return fontSize;
	}

	public final void setFontSize(int size) {
		fontSize = size;
	}

	/** The run's fill properties: the run itself holds them. */
	public final GlyphRun getFillProperties() {
		return this;
	}

	public final DefaultColors getFillColor() {
		return fillColor;
	}

	public final void setFillColor(DefaultColors fill) {
		fillColor = fill;
	}

	public final FontSlant getItalic() {
		return italic;
	}

	public final void setItalic(FontSlant italic) {
		this.italic = italic;
	}

	public final UnderlineStyle getUnderline() {
		return underline;
	}

	public final void setUnderline(UnderlineStyle underline) {
		this.underline = underline;
	}

	/** The character properties of the run's paragraph style. */
	public final StyleProps getProperties() {
		for (ModelNode n = getParent(); n != null; n = n.getParent()) {
			if (n instanceof EmbeddedNode && ((EmbeddedNode) n).getStyleRun() != null) {
				return ((EmbeddedNode) n).getStyleRun().getStyleProps();
			}
		}
		return null;
	}

	public final boolean hasProperties() {
		return getProperties() != null;
	}

	private String text = "";
	private Boolean bold;

	public final String getText() {
		return text;
	}

	public final void setText(String text) {
		this.text = text;
	}

	/** Whether the run is bold; null when it does not say. */
	public final Boolean getBold() {
		return bold;
	}

	public final void setBold(boolean bold) {
		this.bold = bold;
	}
}
