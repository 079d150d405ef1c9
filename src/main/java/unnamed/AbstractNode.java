package unnamed;

/**
 * An item of an AbstractNodeList: knows its list and its neighbours there.
 */
public abstract class AbstractNode<T extends AbstractNode<T>> {
	transient AbstractNodeList<T> sequence;
	transient T prev;
	transient T next;

	protected AbstractNode() {
	}

	protected AbstractNode(T prev, T next) {
		this.prev = prev;
		this.next = next;
	}

	/** The list this item stands in, or null. */
	public final AbstractNodeList<T> getSequence() {
		return sequence;
	}

	public final T getNext() {
		return next;
	}

	public final T getPrevious() {
		return prev;
	}

	public final T nextNode() {
		return next;
	}

	public final T prevNode() {
		return prev;
	}
}
