package unnamed;

import java.io.Serializable;

/** One attribute of a node: its key and value; an empty attribute has neither. */
public class Attribute implements Serializable {
	private static final long serialVersionUID = 1L;
	private final AttributeKey key;
	private Object value;

	public Attribute(AttributeKey key, Object value) {
		this.key = key;
		this.value = value;
	}

	public final AttributeKey getKey() {
		return key;
	}

	public final Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public final boolean empty() {
		return key == null;
	}

	public final boolean isEmpty() {
		return key == null;
	}

	/**
	 * The attribute a node answers for one it lacks, the same object as AttributeValue.EMPTY. The
	 * two classes' static inits run each other, so whichever runs first makes it and the other
	 * takes it.
	 */
	public static final Attribute NONE = AttributeValue.EMPTY != null ? AttributeValue.EMPTY : new AttributeValue(null, null);
}
