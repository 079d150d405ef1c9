package unnamed;

/**
 * Java content class for Paragraph element declaration.
 */
public final class ParagraphElement extends ShapeElement {
	public ParagraphElement(NodeCursor index) {
		// The kind is fixed to A2006_P, even though this extends ShapeElement.
		super(index, ElementType.A2006_P);
	}
	

}
