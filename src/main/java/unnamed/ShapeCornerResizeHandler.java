/*
 * Turns extent, nudge and skew requests into a ResizeShapeCommand for the host's element,
 * converting request values to canvas units through the owner's transform. An extent sets the new
 * width and height directly. Nudge and skew apply the converted deltas to the node's current size
 * with opposite signs, and other requests give null.
 */
package unnamed;

public final class ShapeCornerResizeHandler extends ShapeBaseHandler {

	/** {@inheritDoc} */
	@Override()
	public final Action createAction(Request request) {
		ResizeShapeCommand command = null;
		ModelNode node = getContext().getHost().getPartHolder();
		if (request.getClass().equals(ExtentRequest.class)) {
			ExtentRequest shapeRequest = (ExtentRequest) request;
			CanvasTransform transform = getContext().getHost().getOwner().getTransform();
			OfficeElement element = (OfficeElement) node.getElement();
			Size size = transform.createSize(shapeRequest.getWidth(), shapeRequest.getHeight());
			PointInt w = CanvasTransform.toCanvas(size);
			command = new ResizeShapeCommand(getContext().getHost(), element, (int) w.getX(), (int) w.getY());
		}
		else if (request.getClass().equals(NudgeRequest.class)) {
			NudgeRequest shapeRequest = (NudgeRequest) request;
			OfficeElement element = (OfficeElement) node.getElement();
			Size size = getContext().getHost().getOwner().getTransform().createSize(shapeRequest.getDeltaX(),
					shapeRequest.getDeltaY());
			PointInt w = CanvasTransform.toCanvas(size);
			// Nudge adds x to the width and subtracts y from the height: width 100, height 50 and
			// delta (10, 5) give 110 by 45.
			command = new ResizeShapeCommand(getContext().getHost(), element, (int) (node.getWidth() + w.getX()),
					(int) (node.getHeight() - w.getY()));
		}
		else if (request.getClass().equals(SkewRequest.class)) {
			SkewRequest shapeRequest = (SkewRequest) request;
			OfficeElement element = (OfficeElement) node.getElement();
			Size size = getContext().getHost().getOwner().getTransform().createSize(shapeRequest.getDeltaX(),
					shapeRequest.getDeltaY());
			PointInt w = CanvasTransform.toCanvas(size);
			// Skew mirrors nudge: the same numbers give 90 by 55.
			command = new ResizeShapeCommand(getContext().getHost(), element, (int) (node.getWidth() - w.getX()),
					(int) (node.getHeight() + w.getY()));
		}
		return (command);
	}

}
