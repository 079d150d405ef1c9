package unnamed;

/** Reads a chart element's shape properties (c:spPr): its fill and outline. */
public final class ShapeStyleReader {
	private ShapeStyleReader() {
	}

	/** From the cursor on c:spPr; leaves it after the element. */
	public static void readShapeStyle(FormatContext context, ChartShapeStyle style) {
		NodeCursor c = context.formatNode;
		EndNode end = c.getNode().getEnd();
		c.moveNext();
		while (c.getNode() != null && c.getNode() != end) {
			switch (c.getNode().getKind()) {
				case A2006_NOFILL:
				case A2006_SOLIDFILL:
				case A2006_GRADFILL:
				case A2006_BLIPFILL:
				case A2006_PATTFILL:
				case A2006_GRPFILL:
					style.fill = FillParser.parseFill(context);
					break;
				case A2006_LN:
					style.line = LineParser.parseLine(context);
					break;
				default:
					c.moveToNextSibling();
					c.moveNext();
					break;
			}
		}
		c.moveNext();
	}
}
