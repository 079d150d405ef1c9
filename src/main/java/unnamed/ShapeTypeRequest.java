/*
 * A request carrying a shape type, held as a ColorValue.
 */
package unnamed;

public class ShapeTypeRequest extends Request {
	private final ColorValue shapeType;

	public ShapeTypeRequest(ColorValue shapeType) {
		this.shapeType = shapeType;
	}

	public ColorValue getShapeType() {
		return shapeType;
	}
}
