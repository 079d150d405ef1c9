package unnamed;

/** Reads the parts of a table style (a:tblStyle): its background and each part's cell fill and text colour. */
public final class TableStyleParser {
	private TableStyleParser() {
	}

	private static boolean isFill(ElementType kind) {
		switch (kind) {
			case A2006_NOFILL:
			case A2006_SOLIDFILL:
			case A2006_GRADFILL:
			case A2006_BLIPFILL:
			case A2006_PATTFILL:
			case A2006_GRPFILL:
				return true;
			default:
				return false;
		}
	}

	/** From the cursor on a:tblBg; leaves it after the element. */
	public static TableBackgroundFill parseTableBackground(FormatContext ctx) {
		TableBackgroundFill background = new TableBackgroundFill();
		NodeCursor c = ctx.formatNode;
		EndNode end = c.getNode().getEnd();
		c.moveNext();
		while (c.getNode() != null && c.getNode() != end) {
			if (isFill(c.getNode().getKind())) {
				background.setFill(FillParser.parseFill(ctx));
			} else {
				c.moveToNextSibling();
				c.moveNext();
			}
		}
		c.moveNext();
		return background;
	}

	/**
	 * From the cursor on the first child of a style part (a:wholeTbl, a:firstRow, ...): the text
	 * colour of a:tcTxStyle and the fill of a:tcStyle; leaves the cursor after the part.
	 */
	public static TableCellFill parseCellStyle(FormatContext ctx) {
		TableCellFill cell = new TableCellFill();
		NodeCursor c = ctx.formatNode;
		while (c.getNode() != null && !c.getNode().isEnd()) {
			TreeNode node = c.getNode();
			if (node.getKind() == ElementType.A2006_TCTXSTYLE || node.getKind() == ElementType.A2006_TCSTYLE
					|| node.getKind() == ElementType.A2006_FILL) {
				c.moveNext();
			} else if (isFill(node.getKind())) {
				cell.setFill(FillParser.parseFill(ctx));
			} else if (node.getKind() == ElementType.A2006_SRGBCLR || node.getKind() == ElementType.A2006_SCHEMECLR) {
				cell.setTextColor(ColorTransformParser.parseColor(ctx));
			} else {
				c.moveToNextSibling();
				c.moveNext();
			}
			// the end of an element entered above
			while (c.getNode() != null && c.getNode().isEnd() && c.getNode().getParent() != null
					&& (c.getNode().getParent().getKind() == ElementType.A2006_TCTXSTYLE
					|| c.getNode().getParent().getKind() == ElementType.A2006_TCSTYLE
					|| c.getNode().getParent().getKind() == ElementType.A2006_FILL)) {
				c.moveNext();
			}
		}
		c.moveNext();
		return cell;
	}
}
