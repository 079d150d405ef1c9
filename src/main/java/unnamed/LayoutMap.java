package unnamed;

import java.util.HashMap;

/**
 * A slide part's placeholder shapes by key (placeholder idx, style level or type), and its shapes
 * by shape id, for the shapes of the parts built on it.
 */
public class LayoutMap {
	private final HashMap<Object, ShapeAdapter> byKey = new HashMap<Object, ShapeAdapter>();
	private final HashMap<Integer, ModelNode> byId = new HashMap<Integer, ModelNode>();

	public final void put(Object key, ShapeAdapter shape) {
		byKey.put(key, shape);
	}

	/** Registers a shape under its placeholder idx, when it has one. */
	public final void put(ShapeAdapter shape) {
		if (shape.getIdentity() != null) byKey.put(shape.getIdentity().getSlideId(), shape);
	}

	public final ShapeAdapter get(Object key) {
		return byKey.get(key);
	}

	public final void addShape(TransformFormat group) {
		byId.put(group.getShapeId(), group);
	}
}
