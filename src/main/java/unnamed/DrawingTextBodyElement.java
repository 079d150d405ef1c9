package unnamed;

/**
 * Java content class for Document Drawing text body element declaration.
 */
public final class DrawingTextBodyElement extends OfficeElement {
	public DrawingTextBodyElement(NodeCursor index) {
		// The kind defaults to DSP2008_TXBODY.
		super(index, ElementType.DSP2008_TXBODY);
	}

	public DrawingTextBodyElement(NodeCursor index, ElementType kind) {
		super(index, kind);
	}

}
