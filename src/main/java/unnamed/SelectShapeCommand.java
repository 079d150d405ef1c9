/*
 * Selects the shape under a point on the current slide and restores the earlier selection on undo.
 * The hit test runs once in the constructor, while execute and undo only switch the session
 * selection. The command is reversible but hidden from history.
 */
package unnamed;

/**
 * The command for clicking on a shape.
 */
public final class SelectShapeCommand extends ShapeAction {
    private int posX;
    private int posY;
    /**
     * Selection at the time the command was built, restored by undo.
     */
    private ModelNode originalShape;
    private ModelNode targetShape;

    /**
	 * The command for clicking on a shape.
	 * @param acp The action host
	 * @param posX Mouse X position
	 * @param posY Mouse Y position
	 */
    public SelectShapeCommand(ActionHost acp, int posX, int posY) {
        super(acp, null);
        this.posX = posX;
        this.posY = posY;
        originalShape = acp.getSelectedModel();
        getHost().getSession().getDocumentContext();
        // A hit counts only when it has no slide identity or its placeholder type is ctrTitle,
        // title, subTitle, body or obj; otherwise targetShape stays null.
        ModelNode targetShp = DocumentContextImpl.findShapeAt(getHost().getSession().getSlideModel(), this.posX, this.posY);
        if (targetShp != null && targetShp instanceof ShapeAdapter) {
            SlideIdentity id = ((ShapeAdapter) targetShp).getIdentity();
            if (id != null) {
                if (id.getType() == PlaceholderType.ctrTitle || id.getType() == PlaceholderType.title || id.getType() == PlaceholderType.subTitle || id.getType() == PlaceholderType.body || id.getType() == PlaceholderType.obj) {
                    targetShape = targetShp;
                }
            } else {
                targetShape = targetShp;
            }
        }
    }

    @Override
    public final boolean keepsSelection() {
        return false;
    }

    @Override
    public final boolean isReversible() {
        return true;
    }

    @Override
    public final boolean isVisibleInHistory() {
        return false;
    }

    @Override
    public final void execute() {
        getHost().getSession().select(targetShape);
    }

    @Override
    public final void undo() {
        getHost().getSession().select(originalShape);
    }
}
