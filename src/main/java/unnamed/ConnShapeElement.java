package unnamed;

/**
 * Java content class for ConnectionShape element declaration.
 */
public final class ConnShapeElement extends ShapeElement {

	public ConnShapeElement(NodeCursor index) {
		// The kind is fixed to P2006_CXNSP; no other kind can be given.
		super(index,ElementType.P2006_CXNSP);
	}

}
