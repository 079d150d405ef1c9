/*
 * Moves a shape to absolute coordinates as an undoable step. After prepare, execute snapshots the
 * model node's position and size into the base action's bounds fields. It then writes the target
 * to both the model node and the shape and keeps the size. Undo calls refreshSlide and writes the
 * snapshot back.
 */
package unnamed;

public final class SetPositionCommand extends PictureBoundsAction
{
    private int targetX;
    private int targetY;

    public SetPositionCommand(ActionHost actionHost, OfficeElement shape,
                              int preferredX, int preferredY)
    {
        super(actionHost, shape);
        this.targetX = preferredX;
        this.targetY = preferredY;
    }

    @Override
    public void execute()
    {
        super.prepare();
        ModelNode picture = shape.getPartHolder();
        // Each execute overwrites the snapshot with the current truncated values, so undo returns
        // to the position held just before the latest execute.
        boundsX = (int) picture.getX();
        boundsY = (int) picture.getY();
        boundsWidth = (int) picture.getWidth();
        boundsHeight = (int) picture.getHeight();
        picture.setX(targetX);
        picture.setY(targetY);
        ShapeNode shapeNode = new ShapeNode(shape);
        shapeNode.setOffset(targetX, targetY);
        shapeNode.setSize((int) picture.getWidth(), (int) picture.getHeight());
        super.finishPicture();
    }

    @Override
    public void undo()
    {
        super.undo();
        refreshSlide();
        ShapeNode shapeNode = new ShapeNode(shape);
        shapeNode.setOffset(boundsX, boundsY);
        shapeNode.setSize(boundsWidth, boundsHeight);
        super.finishPicture();
    }
}
