package unnamed;

/**
 * Represents a location of a node within a node sequence.
 */
public final class NodeCursor {

	/**
	 * The node referenced by this cursor; may be {@code null}.
	 */
	private TreeNode node;

	/**
	 * caches owner of this cursor.
	 */
	private NodeSequence owner;

	/**
	 * Create a cursor to the first node of the passed sequence
	 * 
	 * @param owner
	 *            the containing sequence.
	 */
	public NodeCursor(NodeSequence owner) {
		node = owner.getFirstNode();
		this.owner = owner;
	}

	/**
	 * Create a Node cursor from an existing context node.
	 * 
	 * @param node
	 *            is a document context node.
	 */
	public NodeCursor(TreeNode node) {
		this.node = node;
		// The owner is taken from the node's tree at creation and not refreshed afterwards.
		this.owner = node.getTree();
	}

	/**
	 * Copy ctor
	 * 
	 * @param index
	 */
	public NodeCursor(NodeCursor index) {
		this.node = index.node;
		this.owner = index.owner;
	}

	/**
	 * Get node value at the current position
	 * 
	 * @return node value
	 */
	public final TreeNode getNode() {
		return node;
	}

	/**
	 * Move this cursor to the next node, skipping nodes of unknown kind.
	 * 
	 * @return this for chaining
	 */

	public final NodeCursor moveNext() {
		// An empty owner forces the cursor to null.
		if(owner.getCount() == 0)
			node = null;
		if (node != null) {
			node = node.nextNode();
			// Nodes of kind UNKNOWN, such as CharDataElement, are stepped over. A null node means
			// the cursor is past the end.
			while(node != null && node.getKind() == ElementType.UNKNOWN)
				node = node.nextNode();
		} else {
			node = null;
		}
		return this;
	}

	/**
	 * Move this cursor to the previous node; from a null position it moves to
	 * the last node of the owner.
	 * 
	 * @return this for chaining
	 */

	public final NodeCursor movePrev() {
		if (node != null)
			node = node.prevNode();
		else {
			// From null, the cursor moves to the last node. An empty sequence throws
			// IllegalAccessError.
			node = this.getOwner().getLastNode();
			if (node == null)
				throw new IllegalAccessError("NodeIndex prev()");
		}
		return this;
	}

	/**
	 * Gets the sequence which encloses the node this cursor points to.
	 * 
	 * @return the cached owner if no node is set, otherwise the sequence of the
	 *         node.
	 */
	public final NodeSequence getOwner() {
		// Once the cursor holds a node, that node's tree wins over the cached owner.
		return (node == null) ? owner : node.getTree();
	}

	/**
	 * This function can be used to get a cursor to a next node without moving the
	 * current cursor. <br>
	 * It will behave as the same way as moveNext do except that it will not
	 * change the current cursor's position.
	 * 
	 * @return a new copy of this cursor moved to the next node
	 */
	public final NodeCursor peekNext() {
		// Moves a copy, so this cursor stays where it is.
		NodeCursor i = new NodeCursor(this);
		i.moveNext();
		return i;
	}

	/**
	 * Move this cursor beyond the current node to its matching end marker
	 */
	public final void moveToNextSibling() {
		// Lands on the end marker, so a following moveNext steps past the whole subtree.
		if(node!=null)
			node = node.getEnd();
	}

	public final boolean isSameNode(NodeCursor index) {
		// Compares node identity, not position.
		return node == index.node;
	}

	public final NodeCursor replaceNode(TreeNode node) {
		// both nodes are dereferenced, so a null node fails here
		this.node.getTree();
		node.getTree();
		this.node = node;
		return this;
	}

	/** Puts the cursor on the node (of the same tree). */
	public final NodeCursor moveTo(TreeNode node) {
		return relocate(node);
	}

	public final NodeCursor relocate(TreeNode node) {
		// both nodes are dereferenced, so a null node fails here
		this.node.getTree();
		node.getTree();
		this.node = node;
		return this;
	}

	/**
	 * whether is first cursor in Sequence
	 * 
	 * @return
	 */
	public final boolean isFirst() {
		// Checks against the cached owner, not getOwner. An empty owner always gives false.
		return (owner.getCount() > 0) && owner.getFirstNode() == node;
	}

	/**
	 * whether is last cursor in Sequence
	 * 
	 * @return
	 */
	public final boolean isLast() {
		return (owner.getCount() > 0) && owner.getLastNode() == node;
	}

	/* The format readers' names for the moves above. */

	/** Same as getNode: the node at the cursor. */
	public final TreeNode current() {
		return node;
	}

	/** Same as getNode. */
	public final TreeNode getCurrent() {
		return node;
	}

	/** Kind of the node at the cursor. */
	public final ElementType getKind() {
		return node.getKind();
	}

	/** Same as moveNext. */
	public final NodeCursor next() {
		return moveNext();
	}

	/** Same as moveNext. */
	public final NodeCursor advance() {
		return moveNext();
	}

	/** Same as moveNext. */
	public final NodeCursor moveNextEx() {
		return moveNext();
	}

	/** Same as moveToNextSibling: on to the end mark of the node's scope. */
	public final void skip() {
		moveToNextSibling();
	}

	/** Same as moveToNextSibling. */
	public final void skipToEnd() {
		moveToNextSibling();
	}

	/** Up to the start node of the scope the cursor stands in. */
	public final void moveToParent() {
		if (node != null)
			node = node.getParent();
	}

	/** The tree the cursor walks. */
	public final NodeSequence getTree() {
		return getOwner();
	}

	/** The document of the tree the cursor walks. */
	public final DocumentContext getDocument() {
		return getOwner().getDocument();
	}

	/** The model node bound to the node at the cursor. */
	public final ModelNode getPartHolder() {
		return node.getPartHolder();
	}
}
