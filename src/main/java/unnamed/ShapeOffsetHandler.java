/*
 * For a PositionRequest, maps the request's point onto the canvas and returns a SelectShapeCommand
 * at the truncated integer coordinates; other requests give null.
 */
package unnamed;

/**
 * <p>Shape-offset-handler</p>
 */
public final class ShapeOffsetHandler extends ShapeBaseHandler {

	@Override()
	public final Action createAction(Request request) {
		SelectShapeCommand command = null;

		if (request.getClass().equals(PositionRequest.class)) {
			PositionRequest shapeRequest = (PositionRequest) request;
			ActionHost host = getContext().getHost();
			CanvasTransform transform = host.getOwner().getTransform();
			PointInt offset = transform.mapToCanvas(transform.createPoint(shapeRequest.getX(), shapeRequest.getY()));
			command = new SelectShapeCommand(getContext().getHost(), (int) offset.getX(), (int) offset.getY());
		}
		return (command);
	}

}
