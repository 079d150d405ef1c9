package unnamed;

/** The children of a layout node, in drawing order; each child knows its parent through the list. */
public class ChildList extends AbstractNodeList<ModelNode> {
	final ModelNode owner;

	public ChildList(ModelNode owner) {
		this.owner = owner;
	}

	public final ModelNode getFirst() {
		return getHead();
	}

	public final ModelNode getFirstChild() {
		return getHead();
	}

	public final ModelNode getLastChild() {
		return getTail();
	}

	public final void append(ModelNode child) {
		add(child);
	}

	public final void addChild(ModelNode child) {
		add(child);
	}

	/** Puts child right before at; a null at appends it. */
	public final void insertBefore(ModelNode at, ModelNode child) {
		if (at == null) add(child);
		else insertAfter(at.getPrevious(), child);
	}

	public final void insert(ModelNode at, ModelNode child) {
		insertBefore(at, child);
	}

	public final void remove(ModelNode child) {
		removeNode(child);
	}

	public final void removeChild(ModelNode child) {
		removeNode(child);
	}

	/** Moves the children from first up to (not including) end, or to the last when end is null, to the end of target. */
	public final void transferChildren(ChildList target, ModelNode first, ModelNode end) {
		spliceToEnd(target, first, end);
	}

	/** Moves the children from first to the end of this list over to the end of target. */
	public final void splice(ChildList target, ModelNode first) {
		spliceToEnd(target, first, null);
	}

	/** The position of the node among its parent's children; -1 when it has no parent. */
	public static int indexOf(ModelNode node) {
		if (!(node.getSequence() instanceof ChildList)) return -1;
		ChildList list = (ChildList) node.getSequence();
		for (int i = 0, n = list.getItemCount(); i < n; i++) {
			if (list.get(i) == node) return i;
		}
		return -1;
	}
}
