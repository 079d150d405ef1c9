/*
 * Maps a PointerRequest's position through the owner's canvas transform; when the host is an
 * EditContext it returns a SetPositionCommand placing the host's element at that canvas point,
 * otherwise null.
 */
package unnamed;

/**
 * Shape-hit-test-handler
 *
 * Maps a pointer position onto the canvas and sets the edited shape there.
 */
public final class ShapeHitTestHandler extends ShapeBaseHandler {

	@Override()
	public final Action createAction(Request request) {
		SetPositionCommand command = null;

		if (request.getClass().equals(PointerRequest.class)) {
			PointerRequest shapeRequest = (PointerRequest) request;
			ActionHost host = getContext().getHost();
			CanvasTransform transform = host.getOwner().getTransform();
			// The value is mapped with mapToCanvas as a point, not as a size, and the fractions
			// are truncated to int below.
			PointInt shapePoint = transform.mapToCanvas(transform.createPoint(shapeRequest.getX(), shapeRequest.getY()));

			if (host instanceof EditContext) {
				OfficeElement element = (OfficeElement) host.getPartHolder().getElement();
				command = new SetPositionCommand(host, element, (int)shapePoint.getX(), (int)shapePoint.getY());
			}
		}
		return (command);
	}
}
