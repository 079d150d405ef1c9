package unnamed;

/**
 * Element carrying a mutable text buffer, which is empty when created.
 */
public class TextElement extends OfficeElement {
	/**
	 * Element text
	 */
	private StringBuffer text;

	/**
	 * Return the text property
	 * 
	 * @return the text property
	 */
	public final StringBuffer getTextBuffer() {
		// Returns the live buffer, so edits through it change this element's text.
		return this.text;
	}

	public final String getText() {
		return this.text.toString();
	}

	/**
	 * Text element
	 * 
	 * @param qname
	 *            the qname of the element
	 * @param index
	 *            the position of the element
	 */
	public TextElement(String qname, NodeCursor index) {
		super(index);
		text = new StringBuffer();
	}

	public TextElement(String qname, NodeCursor index, ElementType kind) {
		super(index,kind);
		text = new StringBuffer();
	}

}
