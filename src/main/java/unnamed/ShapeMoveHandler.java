/*
 * Converts a DragRequest's delta to canvas units. It returns a BoundedMoveAction when an edit
 * context has an active text range, and otherwise a MoveByOffsetCommand that moves the whole
 * element.
 */
package unnamed;

/**
 * <p>Shape-move-handler</p>
 */
public final class ShapeMoveHandler extends ShapeBaseHandler {

	@Override()
	public final Action createAction(Request request) {
		Action ret = null;

		if (request.getClass().equals(DragRequest.class)) {
			DragRequest shapeRequest = (DragRequest) request;
			ActionHost host = getContext().getHost();
			CanvasTransform transform = host.getOwner().getTransform();
			// The delta is converted as a size through createSize and toCanvas, not mapped as a
			// point the way the positioning handlers do.
			PointInt shapePoint = CanvasTransform.toCanvas(transform.createSize(shapeRequest.getDeltaX(), shapeRequest
					.getDeltaY()));
			// a text range is being edited.
			if (host instanceof EditContext && ((EditContext) host).getRange() != null) {
				BoundedMoveAction command = new BoundedMoveAction(host, (int) shapePoint.getX(),
						(int) shapePoint.getY());
				ret = command;
			}
			else {
				// action to move the whole shape.
				OfficeElement element = (OfficeElement) host.getPartHolder().getElement();
				MoveByOffsetCommand command = new MoveByOffsetCommand(host, element, (int) shapePoint.getX(),
						(int) shapePoint.getY());
				ret = command;
			}
		}
		return (ret);
	}
}
