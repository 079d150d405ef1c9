package unnamed;

/**
 * Java content class for Table Style element declaration.
 */
public final class TableStyleElement extends OfficeElement {

	public TableStyleElement(NodeCursor index) {
		// The kind defaults to A2006_TBLSTYLE.
		super(index, ElementType.A2006_TBLSTYLE);
	}

	public TableStyleElement(NodeCursor index, ElementType kind) {
		super(index, kind);
	}

}
