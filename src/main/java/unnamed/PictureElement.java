package unnamed;

/**
 * Java content class for Picture element declaration.
 */
public final class PictureElement extends ShapeElement {
	public PictureElement(NodeCursor index) {
		// The kind is fixed to P2006_PIC.
		super(index,ElementType.P2006_PIC);
	}

}
