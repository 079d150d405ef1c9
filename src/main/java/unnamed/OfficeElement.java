package unnamed;

/**
 * Provides a base implementation class that holds common implementation details
 * for complex elements, including a cached reference to an end node.
 */
public class OfficeElement extends TreeNode {
	/**
	 * End node cached for this element. reset clears it so a reused element never points at an
	 * earlier end.
	 */
	public EndNode cachedRef = null;

	/**
	 * Resets this element and drops the cached end node reference.
	 */
	@Override
	public final void reset() {
		super.reset();
		cachedRef = null;
	}

	/**
	 * Creates a new {@code OfficeElement} of kind {@link ElementType#START}.
	 * 
	 * @param index
	 *            The position of the newly-created instance.
	 */
	protected OfficeElement(NodeCursor index) {
		// The kind defaults to START.
		this(index, ElementType.START);
	}
	

	public OfficeElement(NodeCursor index, ElementType kind) {
		super(index,kind);
	}

	/** Moves the element with its content to the end of this element, unless it already stands in it. */
	public final void insertChild(OfficeElement child) {
		if (child.getParent() == this) return;
		getTree().insertBefore(new NodeCursor(getEnd().getPrevious()), child, child.getEnd().getNext());
	}

	/** The first node under this element that the selector matches, or null. */
	public final TreeNode selectFirst(NodeSelector selector) {
		return selector.selectFirst(this);
	}

	/** The place before this element's end, where a child written next goes. */
	public final EndNode position() {
		return getEnd();
	}

	/** The number of children of this element. */
	public final int childCount() {
		int count = 0;
		for (TreeNode n = getNext(); n != getEnd(); n = n.isStart() ? n.getEnd().getNext() : n.getNext()) {
			count++;
		}
		return count;
	}
}
