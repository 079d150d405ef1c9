package unnamed;

/** Finds the shape of a slide's layout model under a point of the slide. */
public final class ShapeLocator {
	private ShapeLocator() {
	}

	/** The topmost (last drawn) child of the slide model whose box holds the point, or null. */
	public static ModelNode findShapeAt(ModelNode slide, int x, int y) {
		if (slide == null) return null;
		ChildList shapes = slide.getChildren();
		for (int i = shapes.getItemCount() - 1; i >= 0; i--) {
			ModelNode shape = shapes.get(i);
			if (x >= shape.getX() && x < shape.getX() + shape.getWidth()
					&& y >= shape.getY() && y < shape.getY() + shape.getHeight()) {
				return shape;
			}
		}
		return null;
	}
}
