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

	/**
	 * Offset of the run's first character in the text of its run element: the length of the
	 * runs laid out before it from the same element (a run split over lines).
	 */
	public final int getStart() {
		int start = 0;
		for (ModelNode n = getPrevious(); n instanceof GlyphRun && n.getNode() == getNode() && getNode() != null; n = n.getPrevious()) {
			start += ((GlyphRun) n).getLength();
		}
		return start;
	}

	public final int getLength() {
		return text.length();
	}

	/** Whether the run flows right to left: its paragraph does. */
	public final boolean isRightToLeft() {
		ModelNode n = NodeUtil.findEnclosing(getParent(), EmbeddedNode.class);
		return n != null && ((EmbeddedNode) n).isFlipped();
	}

	/**
	 * The widths of the run's characters, measured with the context's paint at the run's size;
	 * with fitToRun they are scaled to sum to the width the run is laid out in.
	 */
	public final float[] getCharWidths(RenderContext rc, boolean fitToRun) {
		android.graphics.Paint paint = new android.graphics.Paint(rc.getPaint());
		if (fontSize > 0) paint.setTextSize(fontSize / 100f);
		float[] widths = new float[text.length()];
		paint.getTextWidths(text, widths);
		float sum = 0;
		for (float w : widths) sum += w;
		if (fitToRun && sum > 0 && getWidth() > 0) {
			for (int i = 0; i < widths.length; i++) widths[i] *= getWidth() / sum;
		}
		return widths;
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
