package unnamed;

public class ParagraphNode extends EmbeddedNode {
	/** The paragraph's style node, which its runs take what they lack from. */
	public final StyleNode getStyle() {
		return style;
	}

	public final void setStyle(StyleNode style) {
		this.style = style;
	}

	private StyleNode style;
}
