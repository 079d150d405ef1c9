package unnamed;

/**
 * Command that places AND fits a shape if need be after updating.
 */
public final class PlaceAndFitShapeCommand extends PictureBoundsAction {
    private int posX;
    private int posY;

    /**
	 * Creates a new command that places AND fits a shape if need be after updating.
	 * @param shape The existing shape.
	 * @param posX The new left position.
	 * @param posY The new top position.
	 */
    public PlaceAndFitShapeCommand(ActionHost acp, OfficeElement shape, int posX, int posY) {
        super(acp, shape);
        this.posX = posX;
        this.posY = posY;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void execute() {
        super.prepare();
        ModelNode smn = shape.getPartHolder();
        ShapeNode ss = new ShapeNode(shape);
        ss.setOffset(this.posX, this.posY);
        ss.setSize((int) smn.getWidth(), (int) smn.getHeight());
        super.finishPicture();
    }

    /**
     * Undo restores the bounds held in boundsX, boundsY, boundsWidth and boundsHeight.
     */
    @Override
    public final void undo() {
        super.undo();
        ShapeNode ss = new ShapeNode(shape);
        ss.setOffset(this.boundsX, this.boundsY);
        ss.setSize(boundsWidth, boundsHeight);
        super.finishPicture();
    }
}
