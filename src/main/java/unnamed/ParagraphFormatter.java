package unnamed;

/**
 * Formatter of a paragraph (a:p): its alignment, level and bullet (a:pPr) go into a ParagraphNode, and each
 * run, field and line break becomes a child of it through the registry's run formatters.
 */
public class ParagraphFormatter extends BaseFormatter {
	@Override
	public ModelNode createLayoutObject() {
		return new ParagraphNode();
	}

	@Override
	public void readContent(FormatContext context) {
		NodeCursor c = context.formatNode;
		ParagraphNode paragraph = (ParagraphNode) context.layoutNode;
		EndNode end = c.getNode().getEnd();
		c.moveNext();
		while (c.getNode() != null && c.getNode() != end) {
			TreeNode node = c.getNode();
			switch (node.getKind()) {
				case A2006_PPR:
					Object align = node.getAttribute(PropertyKey.PR_A2006_TXPPR_ALGN).getValue();
					for (TextAlignment a : TextAlignment.values()) {
						if (a.toString().equals(align)) paragraph.setAlignment(a);
					}
					Object level = node.getAttribute(PropertyKey.PR_A2006_TXPPR_LVL).getValue();
					if (level instanceof Integer) paragraph.setLevel((Integer) level);
					paragraph.setBullet(StyleParser.readBullet(node));
					c.moveToNextSibling();
					c.moveNext();
					break;
				case A2006_R:
				case A2006_BR:
					formatChildNodes(context);
					break;
				case A2006_FLD:
					// a field shows the text it holds, as a run does
					BaseFormatter run = FormatterRegistry.getInstance().formatterForType(ElementType.A2006_R);
					FormatContext sub = run.prepareNode(context.document, node);
					sub.repeated = true;
					run.closeNode(sub);
					c.moveToNextSibling();
					c.moveNext();
					break;
				case A2006_ENDPARARPR:
					Object size = node.getAttribute(PropertyKey.PR_A2006_TXCPR_SZ).getValue();
					if (size instanceof Integer) paragraph.setEndSize((Integer) size);
					c.moveToNextSibling();
					c.moveNext();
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
