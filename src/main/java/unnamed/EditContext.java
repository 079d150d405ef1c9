package unnamed;

/**
 * The host of a text edit inside a shape: the shape's part, the text selection (a caret or a
 * range), the caret's edge, and the character format set at a caret for the text typed next.
 */
public class EditContext extends ActionHost {
	private IndexRange selection;
	private boolean trailingEdge;
	private boolean pendingFlag;
	private boolean vertical;

	public EditContext(ActionContext context, ActionHost owner, ModelNode partHolder) {
		super(context, owner, partHolder);
	}

	public IndexRange getSelection() {
		return selection;
	}

	public IndexRange getRange() {
		return selection;
	}

	/** Sets the selection; the pending format of the old caret no longer applies. */
	public void setSelection(IndexRange range) {
		selection = range;
		pendingFlag = false;
	}

	/** Sets the selection made by typing: the pending format stays for the next characters. */
	public void setTextSelection(IndexRange range) {
		selection = range;
	}

	public void clearSelection() {
		setSelection(null);
	}

	/** A cursor on the shape element being edited. */
	public NodeCursor getCursor() {
		return new NodeCursor(getPartHolder().getNode());
	}

	public boolean isTrailingEdge() {
		return trailingEdge;
	}

	public void setTrailingEdge(boolean trailingEdge) {
		this.trailingEdge = trailingEdge;
	}

	/** Whether a format is pending at the caret. */
	public boolean getSavedFlag() {
		return pendingFlag;
	}

	public void setPendingFlag(boolean pending) {
		this.pendingFlag = pending;
	}

	public boolean isVertical() {
		return vertical;
	}

	public void setVertical(boolean vertical) {
		this.vertical = vertical;
	}
}
