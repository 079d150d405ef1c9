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

	private TextAlignment alignment;
	private int level;
	private int endSize;

	/** The paragraph's alignment (a:pPr algn); null when it gives none. */
	public final TextAlignment getAlignment() {
		return alignment;
	}

	public final void setAlignment(TextAlignment alignment) {
		this.alignment = alignment;
	}

	/** The list level (a:pPr lvl), from 0. */
	public final int getLevel() {
		return level;
	}

	public final void setLevel(int level) {
		this.level = level;
	}

	/** The size of the paragraph's end mark (a:endParaRPr sz, hundredths of a point); 0 when none. */
	public final int getEndSize() {
		return endSize;
	}

	public final void setEndSize(int size) {
		endSize = size;
	}

	private BulletChars bullet;

	/** The paragraph's own bullet (a:pPr); null when it takes its list style's. */
	public final BulletChars getBullet() {
		return bullet;
	}

	public final void setBullet(BulletChars bullet) {
		this.bullet = bullet;
	}
}
