package unnamed;

/**
 * Base of the formatters of diagram drawing shapes (dsp:sp): a shape that holds its own text, read
 * with the shape steps of AbstractShapeFormatter and placed as its text body anchor says.
 */
public abstract class ShapeFormatterBase extends AbstractShapeFormatter {

	/** Reads the font reference (a:fontRef) of the shape's style; by default it is stepped over. */
	protected void parseFontRef(FormatContext context) {
		if (context.formatNode.getNode().getKind() == ElementType.A2006_FONTREF) {
			context.formatNode.moveToNextSibling();
			context.formatNode.moveNext();
		}
	}

	/** Moves the children so that the text stands where the anchor puts it. */
	public abstract void arrangeChildren(ModelNode node, VerticalAlignment alignment);

	/** Shifts every child of node down by dy. */
	protected void setTop(ModelNode node, float dy) {
		for (ModelNode c = node.getChildren().getFirstChild(); c != null; c = c.getNextSibling()) {
			c.shiftY(dy);
		}
	}

	@Override
	protected void formatBase(FormatContext context) {
	}

	@Override
	protected void formatPlaceholderData(FormatContext context) {
		context.formatNode.moveToNextSibling();
		context.formatNode.moveNext();
	}

	@Override
	protected void formatNvShapeProps(FormatContext context) {
	}
}
