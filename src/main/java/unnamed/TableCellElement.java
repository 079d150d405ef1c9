package unnamed;

/**
 * Java content class for TableCell element declaration.
 */
public class TableCellElement extends OfficeElement {
	public TableCellElement(NodeCursor index) {
		this(index, ElementType.A2006_TC);
	}

	public TableCellElement(NodeCursor index, ElementType kind) {
		super(index, kind);
	}

	/**
	 * Check if the cell has horizontal merge
	 * 
	 * @return true if it has horizontal merge, otherwise false
	 */
	public final boolean hasHorizontalMerge() {
		// The mere presence of the attribute counts as merged, whatever its value.
		return !getAttribute(PropertyKey.PR_A2006_TC_HMERGE).empty();
	}

	/**
	 * Check if the cell has vertical merge
	 * 
	 * @return true if it has vertical merge, otherwise false
	 */
	public final boolean hasVerticalMerge() {
		// The mere presence of the attribute counts as merged, whatever its value.
		return !getAttribute(PropertyKey.PR_A2006_TC_VMERGE).empty();
	}

	/** column index of this cell, -1 if not set */
	private int columnIndex = -1;

	/**
	 * Stored only, never checked against the row. The initial -1 means it was never set.
	 */
	public final void setColumnIndex(int idx) {
		columnIndex = idx;
	}

	public final int getColumnIndex() {
		return columnIndex;
	}

	public String toString() {
		StringBuilder buf = new StringBuilder();
		
		buf.append(super.toString());
		return buf.toString();
	}
}
