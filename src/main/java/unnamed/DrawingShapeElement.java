package unnamed;

/**
 * Java content class for Document DrawingShape element declaration.
 */
public final class DrawingShapeElement extends OfficeElement {
	public DrawingShapeElement(NodeCursor index) {
		// The kind defaults to DSP2008_SP.
		super(index, ElementType.DSP2008_SP);
	}

	public DrawingShapeElement(NodeCursor index, ElementType kind) {
		super(index, kind);
	}

}
