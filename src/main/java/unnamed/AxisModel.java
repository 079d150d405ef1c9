/*
 * Holds the options every chart axis shares and fills them from the markup tree. readOptions walks
 * a NodeCursor over sibling elements and stores each value it recognises, handing c:scaling to
 * readScaling. It stops after c:crosses or c:crossesAt, or at the first element it does not know.
 * intValue and doubleValue turn attribute values into numbers, with a fallback when the value is
 * not a Number.
 */
package unnamed;

/** The options every chart axis has (c:axId to c:crosses): id, side, label place, scaling, the axis it crosses. */
public class AxisModel {
	/**
	 * axisId and crossAxisId stay 0 when their element is absent or not numeric; 0 is also the
	 * fallback passed to intValue.
	 */
	public int axisId;
	public int crossAxisId;
	public boolean deleted;
	public AxisPosition axisPosition = AxisPosition.BOTTOM;
	public LabelPosition labelPosition = LabelPosition.NEXTTO;
	public final ManualScale scaling = new ManualScale();
	/**
	 * True only for the orientation value "maxMin"; "minMax" or any other value leaves it false.
	 */
	public boolean reversed;
	public String numberFormat;

	/**
	 * Reads the shared axis elements in schema order, from the cursor on c:axId up to c:crosses or
	 * c:crossesAt, leaving the cursor on the first element of the axis kind's own.
	 */
	public static void readOptions(FormatContext context, AxisModel axis) {
		NodeCursor c = context.formatNode;
		while (true) {
			TreeNode node = c.getNode();
			// With no node left, the walk ends and keeps the fields read so far.
			if (node == null) return;
			switch (node.getKind()) {
				case C2006_AXID:
					axis.axisId = intValue(node, PropertyKey.PR_C2006_AXID_VAL, 0);
					break;
				case C2006_SCALING:
					// readScaling moves the cursor past the whole c:scaling element, so continue
					// skips the step at the loop's end; a break would also pass over the element
					// that follows.
					readScaling(c, axis);
					continue;
				case C2006_DELETE:
					// Boolean.TRUE.equals reads a missing or non-boolean value as false instead of
					// throwing.
					axis.deleted = Boolean.TRUE.equals(node.getAttribute(PropertyKey.PR_C2006_DELETE_VAL).getValue());
					break;
				case C2006_AXPOS: {
					Object v = node.getAttribute(PropertyKey.PR_C2006_AXPOS_VAL).getValue();
					// A value that is not an AxisPosition keeps the earlier side, BOTTOM by
					// default.
					if (v instanceof AxisPosition) axis.axisPosition = (AxisPosition) v;
					break;
				}
				case C2006_NUMFMT:
					axis.numberFormat = (String) node.getAttribute(PropertyKey.PR_C2006_NUMFMT_FORMATCODE).getValue();
					break;
				case C2006_TICKLBLPOS: {
					Object v = node.getAttribute(PropertyKey.PR_C2006_TICKLBLPOS_VAL).getValue();
					if (v instanceof LabelPosition) axis.labelPosition = (LabelPosition) v;
					break;
				}
				case C2006_CROSSAX:
					axis.crossAxisId = intValue(node, PropertyKey.PR_C2006_CROSSAX_VAL, 0);
					break;
				case C2006_MAJORGRIDLINES:
				case C2006_MINORGRIDLINES:
				case C2006_TITLE:
				case C2006_MAJORTICKMARK:
				case C2006_MINORTICKMARK:
				case C2006_SPPR:
				case C2006_TXPR:
					// These elements are known here but not read; the walk just steps over them.
					break;
				case C2006_CROSSES:
				case C2006_CROSSESAT:
					c.moveToNextSibling();
					c.moveNext();
					return;
				// Any other element ends the walk without moving, so the cursor stays on it; an
				// axis with no c:crosses also stops here.
				default:
					return;
			}
			c.moveToNextSibling();
			c.moveNext();
		}
	}

	private static void readScaling(NodeCursor c, AxisModel axis) {
		// The end node of c:scaling is taken before stepping inside; the loop stops on it, and the
		// final moveNext steps past it.
		EndNode end = c.getNode().getEnd();
		c.moveNext();
		while (c.getNode() != null && c.getNode() != end) {
			TreeNode node = c.getNode();
			if (node.getKind() == ElementType.C2006_MAX) {
				axis.scaling.setMax(doubleValue(node, PropertyKey.PR_C2006_MAX_VAL));
			} else if (node.getKind() == ElementType.C2006_MIN) {
				axis.scaling.setMin(doubleValue(node, PropertyKey.PR_C2006_MIN_VAL));
			} else if (node.getKind() == ElementType.C2006_ORIENTATION) {
				axis.reversed = "maxMin".equals(node.getAttribute(PropertyKey.PR_C2006_ORIENTATION_VAL).getValue());
			}
			c.moveToNextSibling();
			c.moveNext();
		}
		c.moveNext();
	}

	/**
	 * A Number is truncated (3.7 gives 3); anything else, null included, gives the fallback.
	 */
	static int intValue(TreeNode node, PropertyKey key, int fallback) {
		Object v = node.getAttribute(key).getValue();
		return v instanceof Number ? ((Number) v).intValue() : fallback;
	}

	/**
	 * Returns null rather than 0 when the value is not a Number, and that null is passed straight
	 * to setMax or setMin.
	 */
	static Double doubleValue(TreeNode node, PropertyKey key) {
		Object v = node.getAttribute(key).getValue();
		return v instanceof Number ? Double.valueOf(((Number) v).doubleValue()) : null;
	}
}
