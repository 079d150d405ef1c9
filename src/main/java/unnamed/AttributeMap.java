package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

/** The attributes of one node, in the order they were set. */
public final class AttributeMap implements Serializable {
	private static final long serialVersionUID = 1L;
	/** Where a positioned table's content starts from its anchor, in points. */
	public float left;
	public float top;
	private final ArrayList<AttributeValue> items = new ArrayList<AttributeValue>(4);

	public int getAttributeCount() {
		return items.size();
	}

	public AttributeValue getAt(int position) {
		return position >= 0 && position < items.size() ? items.get(position) : AttributeValue.EMPTY;
	}

	public AttributeValue get(AttributeKey key) {
		for (AttributeValue a : items) {
			if (a.getKey().equals(key)) return a;
		}
		return AttributeValue.EMPTY;
	}

	public AttributeValue set(AttributeKey key, Object value) {
		AttributeValue a = get(key);
		if (a == AttributeValue.EMPTY) {
			a = new AttributeValue(key, value);
			items.add(a);
		} else {
			a.setValue(value);
		}
		return a;
	}

	/** Sets each attribute of other here, in other's order (its values win). */
	public void merge(AttributeMap other) {
		for (AttributeValue a : other.items) {
			set(a.getKey(), a.getValue());
		}
	}

	public void remove(AttributeKey key) {
		items.remove(get(key));
	}

	public void reset() {
		items.clear();
	}
}
