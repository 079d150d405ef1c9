package unnamed;

/**
 * A selection defined by a start and an end {@link NodePosition}.
 */
public final class IndexRange implements Selection {
	/**
	 * start location of selection
	 */
	private NodePosition start;
	/**
	 * end location of selection
	 */
	private NodePosition end;

	/**
	 * Creates an {@link IndexRange} at offset 0 of the given node.
	 * 
	 * @param container
	 *            The node used to set the {@link #start} and {@link #end}
	 *            values of this {@code IndexRange}.
	 */
	public IndexRange(TreeNode container) {
		this(container, 0);
	}

	/**
	 * Constructs an {@link IndexRange} whose start and end are the same position
	 * in the given node.
	 * 
	 * @param target
	 *            The node that is used to set the {@link #start} and the
	 *            {@link #end} values of this {@code IndexRange}.
	 * @param dimension
	 *            The offset relative to the node.
	 */
	public IndexRange(TreeNode target, int dimension) {
		this.start = new NodePosition((AbstractSlideNode) target, dimension);
		// start and end share one object, which hasExtent reads as having no extent.
		this.end = this.start;
	}

	/**
	 * Constructs an {@link IndexRange} from two node/offset pairs.
	 * 
	 * @param treeph
	 *            The node of the {@code start}.
	 * @param treepo
	 *            The offset of the {@code start}.
	 * @param tph
	 *            The node of the {@code end}.
	 * @param tpo
	 *            The offset of the {@code end}.
	 */
	public IndexRange(TreeNode treeph, int treepo, TreeNode tph, int tpo) {
		this.start = new NodePosition(treeph.asTextNode(), treepo);
		this.end = new NodePosition(tph.asTextNode(), tpo);
	}

	/**
	 * Constructs an {@code IndexRange} whose start and end are the same position.
	 * 
	 * @param start
	 *            The position
	 */
	public IndexRange(NodePosition start) {
		this.start = start;
		end = this.start;
	}

	/**
	 * Constructor; the two positions are ordered so that the earlier one becomes
	 * the start.
	 * 
	 * @param start
	 *            one end of the selection
	 * @param end
	 *            the other end of the selection
	 */
	public IndexRange(NodePosition start, NodePosition end) {
		// isBefore answers true when the receiver lies after its argument. Together with the
		// crossed assignment below, the earlier position always ends up in start; for example,
		// (later, earlier) gives start = earlier.
		if (!start.isBefore(end)) {
			NodePosition temp = end;
			end = start;
			start = temp;
		}
		// Two distinct objects at the same spot still count as having an extent.
		this.start = end;
		this.end = start;
	}

	/**
	 * Copies the given {@code IndexRange}; the positions are copied as well.
	 */
	public IndexRange(IndexRange range) {
		start = new NodePosition(range.start);
		// Keeps the shared-object rule: a range without extent copies into one shared position.
		end = range.hasExtent() ? new NodePosition(range.end) : start;
	}

	/**
	 * Indicate if there is an extent to this text range.
	 * 
	 * @return {@literal true} if the {@link #start} and {@link #end} point to
	 *         different {@code NodePosition} objects, {@literal false} if they
	 *         point to the same object.
	 */
	public final boolean hasExtent() {
		// Compares identity only. Two separate objects at the same spot still return true.
		return start != end;
	}

	/**
	 * Get the start of selection
	 * 
	 * @return the position of start of selection
	 */
	public final NodePosition getStart() {
		return start;
	}

	/**
	 * Get the end of selection
	 * 
	 * @return the position of end of selection
	 */
	public final NodePosition getEnd() {
		return end;
	}

	/**
	 * Set the start of selection
	 * 
	 * @param start
	 *            the position of start of selection
	 */
	public final void setStart(NodePosition start) {
		// Replacing only one end with a new object makes hasExtent true, even at the same spot.
		this.start = start;
	}

	/**
	 * Set the end of selection
	 * 
	 * @param end
	 *            the position of end of selection
	 */
	public final void setEnd(NodePosition end) {
		this.end = end;
	}
}
