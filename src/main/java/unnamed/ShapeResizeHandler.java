/*
 * For an EditContext host, turns move, nudge and skew requests into a PlaceAndFitShapeCommand that
 * positions the host's element. A move maps an absolute point onto the canvas. Nudge and skew
 * shift the node's current position along one axis by a length scaled through the owner's
 * transform, and other hosts or requests give null.
 */
package unnamed;

/** A handler for placing the edited shape at a new position */
public final class ShapeResizeHandler extends ShapeBaseHandler {

	/** {@inheritDoc} */
	@Override()
	public final Action createAction(Request request) {
		PlaceAndFitShapeCommand command = null;
		ActionHost host = getContext().getHost();
		if (host instanceof EditContext) {
			ModelNode node = host.getPartHolder();
			if (request.getClass().equals(MoveRequest.class)) {
				MoveRequest shapeRequest = (MoveRequest) request;
				CanvasTransform transform = host.getOwner().getTransform();
				PointInt offset = transform.mapToCanvas(transform.createPoint(shapeRequest.getX(), shapeRequest.getY()));
				OfficeElement element = (OfficeElement) node.getElement();
				command = new PlaceAndFitShapeCommand(host, element, (int) offset.getX(), (int) offset
						.getY());
			}
			else if (request.getClass().equals(NudgeRequest.class)) {
				NudgeRequest shapeRequest = (NudgeRequest) request;
				CanvasTransform transform = host.getOwner().getTransform();
				// Nudge moves vertically only: at y 40 with a scaled delta of 7.5, the new y is
				// (int) 47.5 = 47 and x is unchanged.
				float deltaY = transform.scaleLength(shapeRequest.getDeltaY());
				OfficeElement element = (OfficeElement) node.getElement();
				command = new PlaceAndFitShapeCommand(host, element, (int) node.getX(),
						(int) (node.getY() + deltaY));
			}
			else if (request.getClass().equals(SkewRequest.class)) {
				SkewRequest shapeRequest = (SkewRequest) request;
				CanvasTransform transform = host.getOwner().getTransform();
				// Skew moves horizontally only, adding the scaled delta to x and keeping y.
				float deltaX = transform.scaleLength(shapeRequest.getDeltaX());
				OfficeElement element = (OfficeElement) node.getElement();
				command = new PlaceAndFitShapeCommand(host, element, (int) (deltaX + node.getX()),
						(int) node.getY());
			}
		}
		return (command);
	}
}
