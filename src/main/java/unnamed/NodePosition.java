package unnamed;

/**
 * A text position, made of a container node and an offset within it.
 */
public class NodePosition {
	/**
	 * Cursor pointing to the container node of this position.
	 */
	private NodeCursor position;

	/**
	 * The offset of this position relative to the container node.
	 */
	private int offset;

	/**
	 * Creates a {@code NodePosition} at offset 0 of the given container.
	 * 
	 * @param container
	 *            The container node for this NodePosition
	 */
	public NodePosition(AbstractSlideNode container) {
		this(container, 0);
	}

	/**
	 * Creates a {@code NodePosition} at the given offset of the given container.
	 * 
	 * @param container
	 *            The container node for this NodePosition
	 * @param dimension
	 *            The offset relative to the container.
	 */
	public NodePosition(AbstractSlideNode container, int dimension) {
		position = new NodeCursor(container);
		this.offset = dimension;
	}

	/**
	 * Creates a copy of the specified {@code NodePosition} {@code p}.
	 * 
	 * @param p
	 *            The {@code NodePosition} to copy.
	 */
	public NodePosition(NodePosition p) {
		// Builds a new cursor onto the same container, so the copy moves independently of p.
		position = new NodeCursor(p.getContainer());
		offset = p.offset;
	}

	/**
	 * Gets an ancestor node at a specified number of levels above this node.
	 * 
	 * @param node
	 *            the inner most node to start compute its ancestor.
	 * 
	 * @return The n-th ancestor for the specified node.
	 */
	private static TreeNode ancestorAt(TreeNode node, int n) {
		// An end marker is first mapped to its parent, so counting starts from the element's start
		// node. n must not exceed the node's depth.
		if (!node.isStart()) {
			node = node.getParent();
		}

		while (n != 0) {
			node = node.getParent();
			--n;
		}
		return node;
	}

	/**
	 * Increments the {@link #offset} value by one.
	 */
	public final void increment() {
		// The offset may end up one past the last child. For example, with 3 children, increment
		// from 2 gives 3.
		assert offset < ((AbstractSlideNode) position.getNode()).getChildCount() : "out of scope";
		offset++;
	}

	/**
	 * Decrements the {@link #offset} value by one.
	 */
	public final void decrement() {
		assert offset > 0 :"out of scope";
		offset--;
	}

	/**
	 * Get the container node of this text position
	 * 
	 * @return The container node of this text position
	 */
	public final AbstractSlideNode getContainer() {
		return (AbstractSlideNode) position.getNode();
	}

	/**
	 * Set container node and offset
	 * 
	 * @param container
	 *            node to change to
	 * @param offset
	 *            new offset of this text position
	 */
	public final void setContainer(AbstractSlideNode container, int offset) {
	
		position = new NodeCursor(container);
		this.offset = offset;
	}

	/**
	 * Compare the relative location of this position to another
	 * 
	 * @param other
	 *            pos to compare with
	 * @return true if this position lies after the other position; false if it
	 *         lies before it or at the same position.
	 */
	public final boolean isBefore(NodePosition other) {
		boolean returnValue = false;

		if (isSamePosition(other)) {
			returnValue = false;
		} else {
			assert (position.getNode().getTree() == other.getContainer().getTree()) : "Attempt to compare indices into different arrays.";

			if (position.getNode() != other.getContainer()) {
				boolean atThisPos;
				TreeNode thisParent = getContainer();
				TreeNode pParent = other.getContainer();
				int thisDepth = thisParent.getDepth();
				int otherDepth = pParent.getDepth();

				TreeNode thisAncestor = null;
				TreeNode otherAncestor = null;
				// Walks both ancestor chains from the top down to the shallower depth, stopping at
				// the first pair that differs.
				int minDepth = ((otherDepth < thisDepth) ? otherDepth : thisDepth);
				int i = 1;
				for (; i <= minDepth; i++) {
					thisAncestor = ancestorAt(thisParent, (thisDepth - i));
					otherAncestor = ancestorAt(pParent, (otherDepth - i));
					if (thisAncestor != otherAncestor) {
						break;
					}
				}
				// No diverging pair within the shallower depth counts as not found, so the result
				// becomes true.
				if (i > minDepth) {
					atThisPos = false;
				} else {
					// look for the other ancestor among the following siblings
					TreeNode end = thisAncestor.getEnd().nextNode();
					atThisPos = false;
					while (!end.isEnd()) {
						if (end == otherAncestor) {
							atThisPos = true;
							break;
						}

						if (atThisPos) {
							break;
						}

						end = end.getEnd().nextNode();
					}
				}
				returnValue = !atThisPos;

			} else if (offset >= other.offset) {
				returnValue = true;
			}
		}
		return returnValue;
	}

	/**
	 * Compare this position to another
	 * 
	 * @param other
	 *            position
	 * @return true if it's same position, otherwise false
	 */
	public final boolean isSamePosition(NodePosition other) {
		return (offset == other.offset) && (position.getNode() == other.getContainer());
	}

	/**
	 * Returns {@link #offset} of this {@code NodePosition}
	 * 
	 * @return The {@code offset} value of this {@code NodePosition}
	 */
	public final int getOffset() {
		return offset;
	}

	/**
	 * Checks to see if the {@link #offset} value of this {@code NodePosition} is
	 * equal to 0.
	 * 
	 * @return {@literal true} if the {@link #offset} value is equal to {@code 0}
	 */
	public final boolean isFirst() {
		return offset == 0;
	}

	/**
	 * Check if offset of this position is the last child
	 * 
	 * @return true if it is the last child, else return false
	 */
	public final boolean isLast() {
		return (offset == ((AbstractSlideNode) position.getNode()).getChildCount() - 1);
	}

	/**
	 * Determine whether or not this NodePosition is valid.
	 * 
	 * @return true if the offset is valid for the current node
	 */
	public final boolean isValid() {
		// The valid range is 0 to childCount - 1. For example, 3 children allow offsets 0 to 2.
		return (offset >= 0) && (offset < ((AbstractSlideNode) position.getNode()).getChildCount());
	}

}
