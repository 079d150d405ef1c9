package unnamed;

/**
 * Represents an element which has no content in the document.
 */
public final class EmptyElement extends OfficeElement {

	/**
	 * qName and layout are ignored; only the cursor is passed on.
	 */
	public EmptyElement(String qName, NodeSequence layout, NodeCursor index) {
		super(index);
	}

	public EmptyElement(String qName, NodeSequence layout, NodeCursor index, ElementType kind) {
		super(index,kind);
	}

}
