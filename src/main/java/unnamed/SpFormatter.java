package unnamed;

/** Formats an auto shape or text box (p:sp): its id, placeholder, transform, geometry, fill, line, style and text. */
public class SpFormatter extends AbstractShapeFormatter {

	@Override
	public ModelNode createLayoutObject() {
		return new ShapeAdapter();
	}

	@Override
	protected void formatBase(FormatContext context) {
		formatSp(context);
	}

	@Override
	protected void formatPlaceholderData(FormatContext context) {
		// The non-visual shape properties (c:cNvSpPr) carry nothing the layout needs.
		context.formatNode.moveToNextSibling();
		context.formatNode.moveNext();
	}

	@Override
	protected void formatNvShapeProps(FormatContext context) {
		Object id = context.formatNode.getNode().getAttribute(PropertyKey.PR_P2006_CNVPR_ID).getValue();
		if (id instanceof Integer) ((ShapeAdapter) context.layoutNode).setShapeId((Integer) id);
	}
}
