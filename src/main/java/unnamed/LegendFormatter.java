/*
 * Fills a LegendLayout from the legend element: readContent walks the cursor from the element up
 * to its end node, taking a legendPos value and an overlay flag from the children and skipping any
 * other child.
 */
package unnamed;

/** Reads a chart's legend (c:legend): where it stands and whether it overlays the plot. */
public class LegendFormatter extends BaseFormatter {
	@Override
	public ModelNode createLayoutObject() {
		return new LegendLayout();
	}

	@Override
	public void readContent(FormatContext context) {
		LegendLayout legend = (LegendLayout) context.layoutNode;
		NodeCursor c = context.formatNode;
		EndNode end = c.getNode().getEnd();
		c.moveNext();
		while (c.getNode() != null && c.getNode() != end) {
			TreeNode node = c.getNode();
			if (node.getKind() == ElementType.C2006_LEGENDPOS) {
				Object v = node.getAttribute(PropertyKey.PR_C2006_LEGENDPOS_VAL).getValue();
				// A value that is not a LegendPosition leaves the earlier value, by default RIGHT,
				// in place.
				if (v instanceof LegendPosition) legend.legendPosition = (LegendPosition) v;
			} else if (node.getKind() == ElementType.C2006_OVERLAY) {
				// Only Boolean.TRUE turns overlay on; any other value sets it to false.
				legend.overlay = Boolean.TRUE.equals(node.getAttribute(PropertyKey.PR_C2006_OVERLAY_VAL).getValue());
			}
			c.moveToNextSibling();
			c.moveNext();
		}
		c.moveNext();
	}
}
