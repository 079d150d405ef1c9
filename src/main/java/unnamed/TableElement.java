/*
 * Table element whose one-argument constructor fixes its kind as A2006_TBL; its final text form is
 * just the inherited text.
 */
package unnamed;

/**
 * Java content class for Table element declaration.
 */
public final class TableElement extends OfficeElement {
	public TableElement(NodeCursor index) {
		this(index,ElementType.A2006_TBL);
	}

	public TableElement(NodeCursor index,ElementType kind) {
		super(index, kind);
	}

	@Override
	public final String toString() {
		StringBuilder buf = new StringBuilder();
		
		buf.append(super.toString());
		return buf.toString();
	}

}
