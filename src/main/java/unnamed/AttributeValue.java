package unnamed;

/** Attribute as a node stores it; EMPTY answers for an attribute the node lacks. */
public final class AttributeValue extends Attribute {
	private static final long serialVersionUID = 1L;
	public static final AttributeValue EMPTY = NONE != null ? (AttributeValue) NONE : new AttributeValue(null, null);

	public AttributeValue(AttributeKey key, Object value) {
		super(key, value);
	}

	@Override
	public void setValue(Object value) {
		if (this == EMPTY) throw new UnsupportedOperationException("empty attribute");
		super.setValue(value);
	}
}
