package unnamed;

/** Layout model of a diagram shape's text: a shape with its own text style. */
public class TextShape extends ShapeAdapter {
	private final StyleNode styleNode = new StyleNode();

	public final StyleNode getStyleNode() {
		return styleNode;
	}
}
