package unnamed;

public class GlyphRun extends ModelNode {

	/** The character properties of the run: its paragraph's style. */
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

	public final int getFontSize() {
		StyleProps props = getProperties();
		return props != null ? props.getFontSize() : 0;
	}
}
