package unnamed;

/**
 * A doubly linked list whose items carry their own links (AbstractNode).
 */
public abstract class AbstractNodeList<T extends AbstractNode<T>> {
	private transient T head;
	private transient T tail;
	private transient int count;

	public final T getHead() {
		return head;
	}

	public final T getTail() {
		return tail;
	}

	public final T getLast() {
		return tail;
	}

	public final int getItemCount() {
		return count;
	}

	/** The item at the given position, or null. */
	public final T get(int position) {
		T n = head;
		for (int i = 0; n != null && i < position; i++) n = n.next;
		return position < 0 ? null : n;
	}

	/** Appends an item at the tail. */
	public final void add(T node) {
		insertAfter(tail, node);
	}

	/** Links an item right after at; a null at puts it first. */
	@SuppressWarnings("unchecked")
	public final void insertAfter(T at, T node) {
		node.sequence = this;
		node.prev = at;
		node.next = at == null ? head : at.next;
		if (node.next != null) node.next.prev = node; else tail = node;
		if (at != null) at.next = node; else head = node;
		count++;
	}

	/** Unlinks an item. */
	public final void removeNode(T node) {
		if (node.prev != null) node.prev.next = node.next; else head = node.next;
		if (node.next != null) node.next.prev = node.prev; else tail = node.prev;
		node.prev = null;
		node.next = null;
		node.sequence = null;
		count--;
	}

	/** Moves the items from first up to (not including) end, or to the tail when end is null, to the tail of target. */
	public final void spliceToEnd(AbstractNodeList<T> target, T first, T end) {
		T n = first;
		while (n != null && n != end) {
			T following = n.next;
			n.sequence.removeNode(n);
			target.add(n);
			n = following;
		}
	}

	/** Moves the items from first up to (not including) end, or to the tail when end is null, right after at. */
	public final void spliceAfter(T at, T first, T end) {
		AbstractNodeList<T> target = at.sequence;
		T n = first;
		T after = at;
		while (n != null && n != end) {
			T following = n.next;
			n.sequence.removeNode(n);
			target.insertAfter(after, n);
			after = n;
			n = following;
		}
	}

	/** Drops every item. */
	public final void clear() {
		T n = head;
		while (n != null) {
			T following = n.next;
			n.sequence = null;
			n.prev = null;
			n.next = null;
			n = following;
		}
		head = null;
		tail = null;
		count = 0;
	}
}
