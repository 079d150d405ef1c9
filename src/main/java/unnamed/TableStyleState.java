/*
 * A ModelNode holding a map of ShapeEffects by name and a LayoutSlide sheet; each is replaced
 * through its setter, and getStyles returns the stored map itself.
 */
package unnamed;

public class TableStyleState extends ModelNode {
	private java.util.HashMap<String, ShapeEffects> styles;

	public final java.util.HashMap<String, ShapeEffects> getStyles() {
		return styles;
	}

	public final void setStyles(java.util.HashMap<String, ShapeEffects> v) {
		styles = v;
	}
	private LayoutSlide sheet;

	public final LayoutSlide getSheet() {
		return sheet;
	}

	public final void setSheet(LayoutSlide v) {
		sheet = v;
	}
	private ModelNode styleNode;

	public final ModelNode getStyleNode() {
		return styleNode;
	}

	/**
	 * Same as setSheet: the slide becomes the sheet.
	 */
	public final void setSlide(LayoutSlide slide) {
		setSheet(slide);
	}
}
