/*
 * Wraps one table cell's layout info for export, linking it to its owning row cache and exposing
 * the cell's column span, border format and text range; inRange is set by the row's range marking.
 */
package unnamed;

/*
 * Caches the information of a table cell 
 */
public final class CellCache {
	public TableRowCache rowCache;
	public boolean inRange; 
	public TableCell cellInfo;
	private TextSelection cachedRange;
	
	public CellCache(TableRowCache parent, TableCell cellInfo) {
		DebugAssert.assertNotNull("parent should not be null!", parent);
		DebugAssert.assertNotNull("cellInfo should not be null!", cellInfo);
		rowCache = parent;
		this.cellInfo = cellInfo;
		cachedRange = null;
	}
	
	public final int getColumnSpan() {
		DebugAssert.assertNotNull("mCellInfo should not be null!", cellInfo);
		return cellInfo.spanCount;
	}
	
	public final CellBorders getFormat() {
		DebugAssert.assertNotNull("mCellInfo should not be null!", cellInfo);
		return cellInfo.borders;
	}
	
	/**
	 * The first call asks the cell info for its range and stores it, and later calls return that
	 * stored selection.
	 */
	public final TextSelection getRange() {
		TextSelection rg;
		if (cachedRange != null) {
			rg = cachedRange;
		}
		else {
			DebugAssert.assertNotNull("mCellInfo should not be null!", cellInfo);
			rg = cellInfo.getRange();
			cachedRange = rg;
		}
		return rg;
	}
}
