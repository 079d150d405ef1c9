/*
 * Moves a shape by a fixed offset as an undoable step, using the bounds held by the base action:
 * execute adds the offset to boundsX and boundsY and keeps the stored size, and undo writes the
 * stored bounds back.
 */
package unnamed;

public final class MoveByOffsetCommand extends PictureBoundsAction
{
    private int offsetX;
    private int offsetY;

    public MoveByOffsetCommand(ActionHost actionHost, OfficeElement shape,
                               int offsetX, int offsetY)
    {
        super(actionHost, shape);
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    @Override
    public void execute()
    {
        super.prepare();
        ShapeNode shapeNode = new ShapeNode(shape);
        // Bounds at (100, 200) with an offset of (10, -5) move the shape to (110, 195).
        shapeNode.setOffset(boundsX + offsetX, boundsY + offsetY);
        shapeNode.setSize(boundsWidth, boundsHeight);
        super.finishPicture();
    }

    @Override
    public void undo()
    {
        super.undo();
        ShapeNode shapeNode = new ShapeNode(shape);
        shapeNode.setOffset(boundsX, boundsY);
        shapeNode.setSize(boundsWidth, boundsHeight);
        super.finishPicture();
    }
}
