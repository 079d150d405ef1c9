package unnamed;

/**
 * Moves the shape whose text is being edited by an offset, keeping its frame from leaving the
 * slide's top left corner; undo puts back the frame read at construction.
 */
public final class BoundedMoveAction extends PictureBoundsAction {
	private final int offsetX;
	private final int offsetY;

	public BoundedMoveAction(ActionHost host, int offsetX, int offsetY) {
		super(host, (OfficeElement) host.getPartHolder().getNode());
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	@Override
	public void execute() {
		super.prepare();
		ShapeNode shapeNode = new ShapeNode(shape);
		shapeNode.setOffset(Math.max(0, boundsX + offsetX), Math.max(0, boundsY + offsetY));
		shapeNode.setSize(boundsWidth, boundsHeight);
		super.finishPicture();
	}

	@Override
	public void undo() {
		super.undo();
		ShapeNode shapeNode = new ShapeNode(shape);
		shapeNode.setOffset(boundsX, boundsY);
		shapeNode.setSize(boundsWidth, boundsHeight);
		super.finishPicture();
	}
}
