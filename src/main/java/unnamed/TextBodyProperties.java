package unnamed;

/**
 * Layout model of a text body (p:txBody) and its properties (a:bodyPr): anchor, insets (EMU),
 * rotation and wrapping; its children are the body's paragraphs.
 */
public class TextBodyProperties extends ModelNode implements BodyProperties {
	private VerticalAlignment anchor;
	private boolean anchorCenter;
	private int leftInset = 91440, rightInset = 91440, topInset = 45720, bottomInset = 45720;
	private int rotation;
	private GlowShape wrap;

	public final VerticalAlignment getAnchor() {
		return anchor;
	}

	public final void setAnchor(VerticalAlignment anchor) {
		this.anchor = anchor;
	}

	public final boolean getAnchorCenter() {
		return anchorCenter;
	}

	public final int getLeftInset() {
		return leftInset;
	}

	public final int getRightInset() {
		return rightInset;
	}

	public final int getTopInset() {
		return topInset;
	}

	public final int getBottomInset() {
		return bottomInset;
	}

	public final int getRotation() {
		return rotation;
	}

	public final void setRotation(int rotation) {
		this.rotation = rotation;
	}

	public final GlowShape getWrap() {
		return wrap;
	}

	public final void setWrap(GlowShape wrap) {
		this.wrap = wrap;
	}

	private boolean wrapped = true;

	public final void setInsets(int left, int top, int right, int bottom) {
		leftInset = left;
		topInset = top;
		rightInset = right;
		bottomInset = bottom;
	}

	/** Whether lines wrap at the box's width (a:bodyPr wrap="square"). */
	public final boolean isWrapped() {
		return wrapped;
	}

	public final void setWrapped(boolean wrapped) {
		this.wrapped = wrapped;
	}

	private int fontScale = 100000;

	/** The scale of the text's sizes when it is shrunk to fit (a:normAutofit fontScale, 100000 = 1). */
	public final int getFontScale() {
		return fontScale;
	}

	public final void setFontScale(int scale) {
		fontScale = scale;
	}
}
