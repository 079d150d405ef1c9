/*
 * Fills a TitleLayout from a chart's c:title by walking the nodes between its start and end node.
 */
package unnamed;

/** Reads a chart's title (c:title): its text and whether it overlays the plot. */
public class TitleFormatter extends BaseFormatter {
	@Override
	public ModelNode createLayoutObject() {
		return new TitleLayout();
	}

	@Override
	public void readContent(FormatContext context) {
		TitleLayout title = (TitleLayout) context.layoutNode;
		NodeCursor c = context.formatNode;
		EndNode end = c.getNode().getEnd();
		StringBuilder text = new StringBuilder();
		// Every text piece inside the title is joined without separators, so runs "Q1" and "
		// totals" give "Q1 totals". The walk also stops if the nodes run out before the end.
		for (c.moveNext(); c.getNode() != null && c.getNode() != end; c.moveNext()) {
			TreeNode node = c.getNode();
			if (node instanceof TextPiece) {
				text.append(((TextPiece) node).getText());
			} else if (node.getKind() == ElementType.C2006_OVERLAY) {
				// Boolean.TRUE.equals leaves overlay false when the value is null or not a
				// Boolean.
				title.overlay = Boolean.TRUE.equals(node.getAttribute(PropertyKey.PR_C2006_OVERLAY_VAL).getValue());
			}
		}
		// A title with no text gets null rather than an empty string.
		title.text = text.length() == 0 ? null : text.toString();
		// Steps past the title's end node so the caller resumes after the title.
		c.moveNext();
	}
}
