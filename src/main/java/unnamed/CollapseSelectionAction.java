/*
 * Collapses a non-empty text selection in the host's shape to a caret at its old start. It calls
 * prepare and findTargetShape, registers the text body copy and the shape with replaceContent, and
 * records the selection's character offsets and the context's saved flag. It then sets the caret,
 * commits and reselects the view's selected node. redo puts that saved flag back as the pending
 * flag.
 */
package unnamed;

public final class CollapseSelectionAction extends TextShapeEditAction {

	private boolean savedFlag;

	public CollapseSelectionAction(ActionHost host) {
		super(host);
	}

	@Override
	public final void execute() {
		prepare();
		findTargetShape();

		EditContext current = (EditContext) getHost();
		if (current != null) {
			IndexRange range = current.getRange();
			if (range != null) {

				OfficeElement partHolder = (OfficeElement) current.getPartHolder().getNode();
				// A null range, a missing shape or a range with no extent leaves everything
				// untouched and commits nothing.
				if (partHolder != null && range.hasExtent()) {
					NodePosition startPosition = range.getStart();
					NodePosition endPosition = range.getEnd();

					// Forget our content
					ShapeNode sNode = new ShapeNode(partHolder);
					// The text body is not null-checked, so this path requires the shape to have
					// one.
					TreeNode txBody = partHolder.getChild(ElementType.P2006_TXBODY);
					replaceContent(RangeCopier.copyNodes(txBody, txBody.getEnd()));
					replaceContent(partHolder);

					// The offsets come from a ShapeNode built before replaceContent, using
					// positions captured before the content calls.
					startOffset = sNode.getCharOffset(startPosition);
					endOffset = sNode.getCharOffset(endPosition);

					savedFlag = current.getSavedFlag();

					current.setRange(new IndexRange(startPosition));
					commit();

					// Reselect the slide backdrop (the selection/backdrop)
					OfficeElement selected = this.getHost().getView().getSelectedNode();
					this.getHost().getView().getSelectionManager().select(selected);
				}
			}
		}
	}

	@Override
	public final void redo() {
		super.redo();

		// Restore pending state from the saved flag

		EditContext container = (EditContext) getHost();
		if (container != null) {

			ShapeElement partHolder = (ShapeElement) container.getPartHolder().getNode();
			if (partHolder != null) {
				container.setPendingFlag(savedFlag);
			}
		}
	}
}
