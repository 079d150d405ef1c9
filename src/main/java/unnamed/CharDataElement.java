package unnamed;

/**
 * Represents character data associated with a text element in the document.
 */
public final class CharDataElement extends TreeNode {
	private static final long serialVersionUID = 7562400503559949134L;

	private StringBuffer text;

	/**
	 * Get the text of this CharData
	 * 
	 * @return the text string
	 */
	public final String getText() {
		return this.text.toString();
	}

	/**
	 * Replace the entire text of this CharData with a new text string
	 * 
	 * @param text
	 *            the new text string
	 */
	public final void setText(String text) {
		// Replaces the contents in place, keeping the same buffer instance.
		this.text.replace(0, this.text.length(), text);
	}

	/**
	 * Construct a CharDataElement Node.
	 * 
	 * @param index
	 *            the position of the new node
	 */
	protected CharDataElement(NodeCursor index) {
		// Kind UNKNOWN, so NodeCursor.moveNext always steps over these nodes.
		super(index,ElementType.UNKNOWN);
		text = new StringBuffer();
	}

}
