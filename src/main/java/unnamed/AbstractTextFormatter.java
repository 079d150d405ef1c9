package unnamed;

/**
 * Base of the formatters of text containers (text bodies, diagram shapes): reads the text body,
 * then, after the children are laid out, places them vertically as the body's anchor says and
 * checks that the text fits.
 */
public abstract class AbstractTextFormatter extends BaseFormatter {

	/** Reads the text body under the cursor into the layout node, stepping past it. */
	protected void parseTextBody(FormatContext context) {
		readContent(context);
	}

	private static void skip(FormatContext context, ElementType kind) {
		if (context.formatNode.getNode().getKind() == kind) {
			context.formatNode.moveToNextSibling();
			context.formatNode.moveNext();
		}
	}

	/** Steps over the body properties (a:bodyPr) under the cursor. */
	protected void parseBodyProperties(FormatContext context) {
		skip(context, ElementType.A2006_BODYPR);
	}

	/** Reads the text defaults before the list style: none are kept apart from it. */
	protected void parseTextDefaults(FormatContext context) {
	}

	/** Reads the list style (a:lstStyle) under the cursor into the text shape's style node. */
	protected void parseTextListStyle(FormatContext context) {
		if (context.formatNode.getNode().getKind() != ElementType.A2006_LSTSTYLE) return;
		TreeNode list = context.formatNode.getNode();
		if (context.layoutNode instanceof TextShape) {
			context.formatNode.moveNext();
			StyleParser.parseTextStyle(context, ((TextShape) context.layoutNode).getStyleNode());
		}
		context.formatNode.relocate(list.getEnd());
		context.formatNode.moveNext();
	}

	/** Checks, once the text is laid out, that it fits its box: text taller than the box marks the node not fitting. */
	public void fitTextOverflow(FormatContext context) {
		ModelNode node = context.layoutNode;
		float used = 0;
		for (ModelNode c = node.getChildren().getFirstChild(); c != null; c = c.getNextSibling()) {
			used = Math.max(used, c.getBottom());
		}
		if (used > node.getHeight()) context.state = FormatStateType.FormatStateType_NotFit;
	}

	@Override
	public void afterChildren(FormatContext context) {
		super.afterChildren(context);
		fitTextOverflow(context);
	}
}
