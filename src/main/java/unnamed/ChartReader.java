package unnamed;

/**
 * Reads a chart group (c:barChart, c:lineChart, c:pieChart, ...) into its layout node: its series
 * through the registry's series formatter, and the ids of the axes it is drawn on.
 */
public class ChartReader extends BaseFormatter implements ChartFormatter {
	protected ElementType rootType;

	@Override
	public void setRootType(ElementType rootType) {
		this.rootType = rootType;
	}

	@Override
	public ModelNode createLayoutObject() {
		return new AxisLayout();
	}

	private static void skip(FormatContext context, ElementType kind) {
		if (context.formatNode.getNode().getKind() == kind) {
			context.formatNode.moveToNextSibling();
			context.formatNode.moveNext();
		}
	}

	protected static void readVaryColors(FormatContext context) {
		skip(context, ElementType.C2006_VARYCOLORS);
	}

	protected static void readDataLabels(FormatContext context) {
		skip(context, ElementType.C2006_DLBLS);
	}

	protected static void readExtLst(FormatContext context) {
		skip(context, ElementType.C2006_EXTLST);
	}

	/** Adds the axis id under the cursor (c:axId) to the group and steps past it. */
	protected static void readAxisId(FormatContext context) {
		TreeNode node = context.formatNode.getNode();
		((AxisLayout) context.layoutNode).axisIds.add(AxisModel.intValue(node, PropertyKey.PR_C2006_AXID_VAL, 0));
		context.formatNode.moveToNextSibling();
		context.formatNode.moveNext();
	}

	/** Reads the series under the cursor (c:ser) through the registry, and steps past it. */
	protected void readSeries(FormatContext context) {
		formatChildNodes(context);
	}

	/** The series and axis ids of the group; its other options are passed over. */
	@Override
	public void readContent(FormatContext context) {
		NodeCursor c = context.formatNode;
		EndNode end = c.getNode().getEnd();
		c.moveNext();
		while (c.getNode() != null && c.getNode() != end) {
			if (c.getNode().getKind() == ElementType.C2006_SER) {
				readSeries(context);
			} else if (c.getNode().getKind() == ElementType.C2006_AXID) {
				readAxisId(context);
			} else {
				c.moveToNextSibling();
				c.moveNext();
			}
		}
		c.moveNext();
	}
}
