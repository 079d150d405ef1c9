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
	// Format set at a caret, for the characters typed next.
	private FontWeight bold;
	private FontSlant italic;
	private UnderlineStyle underline;
	private ColorValue color;
	private int size;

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

	public void setRange(IndexRange range) {
		setSelection(range);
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

	public void applyBold(FontWeight value) {
		bold = value;
		pendingFlag = true;
	}

	public void applyItalic(FontSlant value) {
		italic = value;
		pendingFlag = true;
	}

	public void applyUnderline(UnderlineStyle value) {
		underline = value;
		pendingFlag = true;
	}

	public void applyColor(ColorValue value) {
		color = value;
		pendingFlag = true;
	}

	public FontWeight getBold() {
		return bold;
	}

	public void setBold(FontWeight value) {
		bold = value;
	}

	public FontSlant getItalic() {
		return italic;
	}

	public void setItalic(FontSlant value) {
		italic = value;
	}

	public UnderlineStyle getStyle() {
		return underline;
	}

	public void setStyle(UnderlineStyle value) {
		underline = value;
	}

	public ColorValue getColor() {
		return color;
	}

	public void setColor(ColorValue value) {
		color = value;
	}

	/** Font size for the text typed next; 0 when none is set. */
	public int getSize() {
		return size;
	}

	public void setSize(int value) {
		size = value;
		if (value != 0) pendingFlag = true;
	}
}
