/*
 * Holds a style layer's own values and numbered properties, with lookups that fall back through a
 * chain of parent layers. The getters walk from this layer toward the root and return the first
 * value found for the slot. If no layer sets it, they return 0 for integer slots and 1.0 for the
 * two double slots. The has checks recurse the same way. apply merges an incoming event into
 * values and then reloads props from the merged result.
 */
package unnamed;

public class StyleLayer implements StyleSource {

	private StyleLayer parent;
	private Values values;
	private Props props;
	protected BaseContext base = BaseContext.getDefault();

	public StyleLayer() {
		values = new Values();
		props = new Props();
	}

	public StyleLayer(Event command) {
		values = new Values(command);
		props = new Props(command);
	}

	public final void setPropertyDouble3(double d) {
		props.put(3, Event.DoubleValue.of(d, base));
	}

	public final void setPropertyDouble4(double d) {
		props.put(4, Event.DoubleValue.of(d, base));
	}

	public final Event resolveValue(BaseContext context) {
		// With no props set, the current values are returned as they are; otherwise the props
		// resolved against the given context are merged into values and the merge's result is
		// returned.
		return props.hasAny() ? values.merge(props.resolve(context)) : values.current();
	}

	@Override
	public final void apply(Event value, BaseContext context) {
		values.merge(value);
		// props is reloaded after the merge, so it reflects the combined values rather than only
		// the incoming event.
		props.load(values.current());
	}

	public final void setPropertyInt1(int i) {
		props.put(1, Event.IntValue.of(i, base));
	}

	public final void setPropertyInt2(int i) {
		props.put(2, Event.IntValue.of(i, base));
	}

	public final void setPropertyInt5(int i) {
		props.put(5, Event.IntValue.of(i, base));
	}

	public final void setPropertyInt6(int i) {
		props.put(6, Event.IntValue.of(i, base));
	}

	public final boolean hasOwnProps() {
		return props.hasAny();
	}

	public final boolean hasPropertyInt6() {
		return props.has(6) || (parent != null && parent.hasPropertyInt6());
	}

	public final int getPropertyInt5() {
		// The loop stops at the first layer whose props has slot 5, or after checking the root,
		// whose parent is null.
		for (StyleLayer sc = this;; sc = sc.parent) {
			if (sc.props.has(5))
				return sc.props.get(5).asInt();
			if (sc.parent == null)
				break;
		}
		return 0;
	}

	public final int getPropertyInt6() {
		for (StyleLayer sc = this;; sc = sc.parent) {
			if (sc.props.has(6))
				return sc.props.get(6).asInt();
			if (sc.parent == null)
				break;
		}
		return 0;
	}

	public final int getPropertyInt1() {
		for (StyleLayer sc = this;; sc = sc.parent) {
			if (sc.props.has(1))
				return sc.props.get(1).asInt();
			if (sc.parent == null)
				break;
		}
		return 0;
	}

	public final boolean hasPropertyInt1() {
		return props.has(1) || (parent != null && parent.hasPropertyInt1());
	}

	public final int getPropertyInt2() {
		for (StyleLayer sc = this;; sc = sc.parent) {
			if (sc.props.has(2))
				return sc.props.get(2).asInt();
			if (sc.parent == null)
				break;
		}
		return 0;
	}

	public final boolean hasPropertyInt2() {
		return props.has(2) || (parent != null && parent.hasPropertyInt2());
	}

	public final double getPropertyDouble3() {
		for (StyleLayer sc = this;; sc = sc.parent) {
			if (sc.props.has(3))
				return Event.IntValue.toDouble(sc.props.get(3));
			if (sc.parent == null)
				break;
		}
		// Default when no layer in the chain sets slot 3.
		return 1.0;
	}

	public final boolean hasPropertyDouble3() {
		return props.has(3) || (parent != null && parent.hasPropertyDouble3());
	}

	public final double getPropertyDouble4() {
		for (StyleLayer sc = this;; sc = sc.parent) {
			if (sc.props.has(4))
				return Event.IntValue.toDouble(sc.props.get(4));
			if (sc.parent == null)
				break;
		}
		return 1.0;
	}

	public final boolean hasPropertyDouble4() {
		return props.has(4) || (parent != null && parent.hasPropertyDouble4());
	}

	public final boolean hasPropertyInt5() {
		return props.has(5) || (parent != null && parent.hasPropertyInt5());
	}
}
