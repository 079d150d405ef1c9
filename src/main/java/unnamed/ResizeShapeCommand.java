package unnamed;

/**
 * Command that updates a shape's width/height.
 */
public final class ResizeShapeCommand extends PictureBoundsAction {
    private int width;
    private int height;

    /**
	 * Creates a new command that updates a shape's width/height.
	 * @param shape The existing shape.
	 * @param width The new width.
	 * @param height The new height.
	 */
    public ResizeShapeCommand(ActionHost acp, OfficeElement shape, int width, int height) {
        super(acp, shape);
        this.width = width;
        this.height = height;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void execute() {
        super.prepare();
        ShapeNode ss = new ShapeNode(shape);
        ss.setOffset(this.boundsX, this.boundsY);
        ss.setSize(width, height);
        super.finishPicture();
    }

    /**
     * Undo writes back the stored width and height at the same stored position.
     */
    @Override
    public final void undo() {
        super.undo();
        ShapeNode ss = new ShapeNode(shape);
        ss.setOffset(this.boundsX, this.boundsY);
        ss.setSize(this.boundsWidth, this.boundsHeight);
        super.finishPicture();
    }
}
