/*
 * Fills a SeriesLayout from one c:ser element. readContent walks the element's direct children in
 * order and takes index, order, name, categories and values from them. Name, categories and values
 * are read through readPoints, which gathers the cached point texts under a child.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads one chart series (c:ser): index, order, name (c:tx), categories (c:cat) and values (c:val)
 * from the caches the chart part keeps of its sheet ranges.
 */
public class SeriesFormatter extends BaseFormatter implements ChartFormatter {
	private ElementType rootType;

	@Override
	public void setRootType(ElementType rootType) {
		this.rootType = rootType;
	}

	@Override
	public ModelNode createLayoutObject() {
		return new SeriesLayout();
	}

	@Override
	public void readContent(FormatContext context) {
		SeriesLayout series = (SeriesLayout) context.layoutNode;
		NodeCursor c = context.formatNode;
		EndNode end = c.getNode().getEnd();
		c.moveNext();
		// The cursor was moved past the series' start node, and the walk stops at its own end node
		// or when the cursor runs out.
		while (c.getNode() != null && c.getNode() != end) {
			TreeNode node = c.getNode();
			switch (node.getKind()) {
				case C2006_IDX:
					series.index = AxisModel.intValue(node, PropertyKey.PR_C2006_IDX_VAL, 0);
					break;
				case C2006_ORDER:
					series.order = AxisModel.intValue(node, PropertyKey.PR_C2006_ORDER_VAL, 0);
					break;
				case C2006_TX: {
					List<String> name = readPoints(node);
					// The name is the first cached point, and an empty cache leaves the name
					// unset.
					if (!name.isEmpty()) series.name = name.get(0);
					break;
				}
				case C2006_CAT: {
					List<String> labels = readPoints(node);
					series.getSeriesData().labels.addAll(labels);
					series.getSeriesData().categoryCount = labels.size();
					break;
				}
				case C2006_VAL: {
					List<String> points = readPoints(node);
					series.values = new double[points.size()];
					for (int i = 0; i < points.size(); i++) {
						try {
							series.values[i] = Double.parseDouble(points.get(i));
						} catch (NumberFormatException e) {
							// A point that is not a number counts as 0, and so does a gap that
							// readPoints padded with "".
							series.values[i] = 0;
						}
					}
					// This applies only when no c:cat came before this c:val; a c:cat read after
					// it sets the count again.
					if (series.getSeriesData().categoryCount == 0) series.getSeriesData().categoryCount = points.size();
					break;
				}
				default:
					break;
			}
			// Skips the rest of this child's subtree, then steps onto the next child.
			c.moveToNextSibling();
			c.moveNext();
		}
		// Steps past the series' end node, so the caller goes on after the series.
		c.moveNext();
	}

	/** The cached points (c:pt c:v) under a node, in point order; a literal c:v when it holds one. */
	static List<String> readPoints(TreeNode from) {
		List<String> points = new ArrayList<String>();
		NodeCursor c = new NodeCursor(from);
		EndNode end = from.getEnd();
		int index = -1;
		for (c.moveNext(); c.getNode() != null && c.getNode() != end; c.moveNext()) {
			TreeNode node = c.getNode();
			if (node.getKind() == ElementType.C2006_PT) {
				// A c:pt's idx picks the slot for the next c:v text, and without idx it defaults
				// to the next free slot.
				index = AxisModel.intValue(node, PropertyKey.PR_C2006_PT_IDX, points.size());
			} else if (node instanceof TextPiece && node.getParent() != null
					&& node.getParent().getKind() == ElementType.C2006_V) {
				int at = index < 0 ? points.size() : index;
				while (points.size() <= at) points.add("");
				points.set(at, ((TextPiece) node).getText());
				// The idx is used only once, so a c:v outside any c:pt is appended.
				index = -1;
			}
		}
		return points;
	}
}
