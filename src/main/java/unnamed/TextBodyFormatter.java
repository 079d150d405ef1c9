package unnamed;

/**
 * Formatter of a text body (p:txBody, a:txBody): its body properties (anchor, insets, wrapping and
 * the font scale of a shrunk text) go into a TextBodyProperties node, the list style is stepped
 * over, and each paragraph is formatted into a child of it through the registry's paragraph
 * formatter.
 */
public class TextBodyFormatter extends AbstractTextFormatter {
	@Override
	public ModelNode createLayoutObject() {
		return new TextBodyProperties();
	}

	@Override
	public void readContent(FormatContext context) {
		NodeCursor c = context.formatNode;
		EndNode end = c.getNode().getEnd();
		c.moveNext();
		parseBodyProperties(context);
		parseTextListStyle(context);
		while (c.getNode() != null && c.getNode() != end) {
			if (c.getNode().getKind() == ElementType.A2006_P) {
				formatChildNodes(context);
			} else {
				c.moveToNextSibling();
				c.moveNext();
			}
		}
		c.moveNext();
	}

	@Override
	protected void parseBodyProperties(FormatContext context) {
		TreeNode pr = context.formatNode.getNode();
		if (pr.getKind() != ElementType.A2006_BODYPR) return;
		TextBodyProperties body = (TextBodyProperties) context.layoutNode;
		Object anchor = pr.getAttribute(PropertyKey.PR_A2006_BODYPR_ANCHOR).getValue();
		if ("ctr".equals(anchor)) body.setAnchor(VerticalAlignment.CTR);
		else if ("b".equals(anchor)) body.setAnchor(VerticalAlignment.B);
		else if ("t".equals(anchor)) body.setAnchor(VerticalAlignment.T);
		body.setInsets(inset(pr, PropertyKey.PR_A2006_BODYPR_LINS, body.getLeftInset()),
				inset(pr, PropertyKey.PR_A2006_BODYPR_TINS, body.getTopInset()),
				inset(pr, PropertyKey.PR_A2006_BODYPR_RINS, body.getRightInset()),
				inset(pr, PropertyKey.PR_A2006_BODYPR_BINS, body.getBottomInset()));
		body.setWrapped(!"none".equals(pr.getAttribute(PropertyKey.PR_A2006_BODYPR_WRAP).getValue()));
		TreeNode fit = pr.isStart() ? pr.getChild(ElementType.A2006_NORMAUTOFIT) : null;
		Object scale = fit == null ? null : fit.getAttribute(PropertyKey.PR_A2006_NORMAUTOFIT_FONTSCALE).getValue();
		if (scale instanceof Integer) body.setFontScale((Integer) scale);
		context.formatNode.moveToNextSibling();
		context.formatNode.moveNext();
	}

	private static int inset(TreeNode pr, PropertyKey key, int otherwise) {
		Object v = pr.getAttribute(key).getValue();
		return v instanceof Integer ? (Integer) v : otherwise;
	}
}
