/*
 * Builds a GlyphRun by walking the context's shared cursor through a run element. readContent
 * appends the text of each a:t child and hands the a:rPr child to readProperties, which reads the
 * rPr attributes and then any fill children through FillParser. Other children are skipped. Both
 * methods leave the cursor just past the element they read, so the caller's walk resumes at the
 * next sibling.
 */
package unnamed;

/**
 * Formatter of a run (a:r, and a:fld through it): its text and character properties (size, bold,
 * italic, underline, fill) go into a GlyphRun.
 */
public class RunFormatter extends BaseFormatter {
	@Override
	public ModelNode createLayoutObject() {
		return new GlyphRun();
	}

	@Override
	public void readContent(FormatContext context) {
		NodeCursor c = context.formatNode;
		GlyphRun run = (GlyphRun) context.layoutNode;
		EndNode end = c.getNode().getEnd();
		// Steps off the run's start node so that the loop sees only its children.
		c.moveNext();
		while (c.getNode() != null && c.getNode() != end) {
			TreeNode node = c.getNode();
			if (node.getKind() == ElementType.A2006_RPR) {
				readProperties(context, run);
			} else if (node.getKind() == ElementType.A2006_T) {
				StringBuilder text = new StringBuilder();
				for (c.moveNext(); c.getNode() != null && c.getNode() != node.getEnd(); c.moveNext()) {
					if (c.getNode() instanceof TextPiece) text.append(((TextPiece) c.getNode()).getText());
				}
				// Text is appended to what the run already holds, so two a:t children "Hel" and
				// "lo" give "Hello".
				run.setText(run.getText() + text);
				c.moveNext();
			} else {
				c.moveToNextSibling();
				c.moveNext();
			}
		}
		// Moves past the run's end node, which the loop stopped on.
		c.moveNext();
	}

	/** Size (hundredths of a point), bold, italic, underline and the fill of the run's a:rPr; leaves the cursor past it. */
	private static void readProperties(FormatContext context, GlyphRun run) {
		NodeCursor c = context.formatNode;
		TreeNode pr = c.getNode();
		Object size = pr.getAttribute(PropertyKey.PR_A2006_TXCPR_SZ).getValue();
		if (size instanceof Integer) run.setFontSize((Integer) size);
		Object bold = pr.getAttribute(PropertyKey.PR_A2006_TXCPR_B).getValue();
		// Only "1" or "true" set bold. Any other present value, such as "0", clears it, while an
		// absent attribute leaves the run unchanged.
		if (bold != null) run.setBold("1".equals(bold) || "true".equals(bold));
		Object italic = pr.getAttribute(PropertyKey.PR_A2006_TXCPR_I).getValue();
		if (italic != null) run.setItalic("1".equals(italic) || "true".equals(italic) ? FontSlant.ITALIC : FontSlant.NONE);
		Object underline = pr.getAttribute(PropertyKey.PR_A2006_TXCPR_U).getValue();
		// Matched by exact enum constant name; a value that names no constant leaves the underline
		// unchanged.
		for (UnderlineStyle u : UnderlineStyle.values()) {
			if (u.name().equals(underline)) run.setUnderline(u);
		}
		EndNode end = pr.getEnd();
		c.moveNext();
		while (c.getNode() != null && c.getNode() != end) {
			switch (c.getNode().getKind()) {
				case A2006_SOLIDFILL:
				case A2006_GRADFILL:
				case A2006_NOFILL:
					// The cursor does not advance in this branch, so parseFill must leave it past
					// the fill element or the loop would not move on.
					run.setFillColor(FillParser.parseFill(context));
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
