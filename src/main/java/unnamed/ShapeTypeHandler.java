/*
 * Answers an exact ShapeTypeRequest with a ShapeStyleAction that applies the requested shape type
 * to the host's element; other requests give null.
 */
package unnamed;

public final class ShapeTypeHandler extends ShapeEditBase {

	@Override()
	public final Action createAction(Request request) {
		ShapeStyleAction command = null;
		if (request.getClass().equals(ShapeTypeRequest.class)) {
			ShapeTypeRequest shapeRequest = (ShapeTypeRequest) request;
			OfficeElement element = (OfficeElement) getContext().getHost().getPartHolder().getElement();
			command = new ShapeStyleAction(getContext().getHost(), element, shapeRequest.getShapeType());
		}
		return (command);
	}
}
