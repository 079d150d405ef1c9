package unnamed;

/**
 * Java content class for RelIds element declaration.
 */
public final class RelIdsElement extends OfficeElement {

	public RelIdsElement(NodeCursor index) {
		// The kind defaults to DGM2006_RELIDS.
		super(index, ElementType.DGM2006_RELIDS);
	}

	public RelIdsElement(NodeCursor index, ElementType kind) {
		super(index, kind);
	}

}
