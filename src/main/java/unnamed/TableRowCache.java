/*
 * Caches one table row for export: it creates one CellCache per cell of its layout row, builds the
 * row's text range lazily and marks which cells an export range covers. The parent TableCache
 * calls markCellsInRange for each row it finds in the range, and the resulting row inRange flag
 * decides whether RowWriter writes the row tags.
 */
package unnamed;

import java.util.ArrayList;

public final class TableRowCache {
	public TableCache tableCache;
	private TableRow2 rowInfo;
	public ArrayList<CellCache> cellCaches;
	private TextSelection cachedRange;
	/**
	 * Set by markCellsInRange when at least one cell is marked in range; otherwise it stays false.
	 */
	public boolean inRange;

	public TableRowCache(TableCache parent, TableRow2 rowInfo) {
		DebugAssert.assertNotNull("parent should not be null!", parent);
		DebugAssert.assertNotNull("rowInfo should not be null!", rowInfo);
		
		tableCache = parent;
		this.rowInfo = rowInfo;
		cellCaches = createCellCaches(rowInfo);
		cachedRange = null;
	}

	/**
	 * Linear search returning the position of the first cell whose packed range contains the
	 * offset, or null.
	 */
	private Integer findCellIndex(int docOffset) {
		
		DebugAssert.assertNotNull("mCellCaches should not be null!", cellCaches);
		int cellsSize = cellCaches.size();
		for (int i = 0; i < cellsSize; i++) {
			CellCache cellCache = cellCaches.get(i);
			
			DebugAssert.assertNotNull("cellCache should not be null!", cellCache);
			TextSelection kRange = cellCache.getRange();
			
			DebugAssert.assertNotNull("kRange should not be null!", kRange);
			long rgKey = kRange.getRangeKey();
			if (PackedRange.containsIndex(rgKey, docOffset)) {
				return i;
			}
		}
		return null;
	}

	private ArrayList<CellCache> createCellCaches(TableRow2 rowInfo) {
		DebugAssert.assertNotNull("rowInfo should not be null!", rowInfo);
		ArrayList<TableCell> cellInfos = rowInfo.cellInfos;
		DebugAssert.assertNotNull("cellInfos should not be null!", cellInfos);
		int cellInfosSize = cellInfos.size();
		ArrayList<CellCache> cellCaches = new ArrayList<CellCache>(cellInfosSize);
		for (int i = 0; i < cellInfosSize; i++) {
			TableCell ti = cellInfos.get(i);
			CellCache cell = new CellCache(this, ti);
			cellCaches.add(cell);
		}
		return cellCaches;
	}

	public final PropertySet getPropertySet() {
		DebugAssert.assertNotNull("mRowInfo should not be null!", rowInfo);
		return rowInfo.propertySet.copy();
	}

	/**
	 * The range runs from the row's start entry to the position of the entry after its end entry,
	 * so it covers the whole end entry; it is built on the first call and reused afterwards.
	 */
	public final TextSelection getRange() {
		TextSelection rg;
		if (cachedRange != null) {
			rg = cachedRange;
		}
		else {
			DebugAssert.assertNotNull("mRowInfo should not be null!", rowInfo);
			TableRow2 rowInfo = this.rowInfo;
			DebugAssert.assertNotNull("mBegin should not be null!", rowInfo.startRange);
			DebugAssert.assertNotNull("mEnd should not be null!", rowInfo.endRange);
			rg = new TextSelection(rowInfo.table.text, rowInfo.startRange.position(), rowInfo.endRange.nextEntry().position());
			cachedRange = rg;
		}
		return rg;
	}

	/*
	 * Gets the index of the table row, searching through the rows of its table
	 */
	public final int getIndex() {
		DebugAssert.assertNotNull("mRowInfo should not be null!", rowInfo);
		TableRow2 rowInfo = this.rowInfo;
		DebugAssert.assertNotNull("mTable should not be null!", rowInfo.table);
		ArrayList<?> rows2 = rowInfo.table.rows;
		DebugAssert.assertNotNull("rows should not be null!", rows2);
		int rows2Size = rows2.size();
		// Compares by identity, so only the very layout object this cache was built from matches.
		for (int index = 0; index < rows2Size; index++) {
			Object row2 = rows2.get(index);
			if (rowInfo == row2)
				return index;
		}
		// Leaving the loop means the row is not in its table's list; the unreachable check fires
		// and -1 is returned.
		DebugAssert.unreachable();
		return -1;
	}

	
	/**
	 * Walks the range like TableCache.markRowsInRange: an offset inside a cell adds that cell and
	 * jumps to its end, otherwise the walk steps by one. Collected cells are then marked in range
	 * when their end lies within rg, inclusive at both ends. For rg 10..50, a cell ending at 30 or
	 * 50 is marked, while one ending at 60 is not, even if it starts at 45.
	 */
	final void markCellsInRange(IntRange rg) {
		DebugAssert.assertNotNull("rg should not be null!", rg);
		DebugAssert.assertNotNull("rg should not be null!", rg);
		ArrayList<CellCache> cells = new ArrayList<CellCache>();
		for (int offset = rg.start; offset < rg.end; ) {
			DebugAssert.assertNotNull("mCellCaches should not be null!", cellCaches);
			Integer cellIndex = findCellIndex(offset);
			CellCache cellCache = null;
			if (cellIndex != null)
			{
				cellCache = cellCaches.get(cellIndex);
			}
			if (null != cellCache) {
				cells.add(cellCache);
				TextSelection kRange = cellCache.getRange();
				DebugAssert.assertNotNull("kRange should not be null!", kRange);
				offset = kRange.getEnd();
			}
			else
				offset++;
		}
		DebugAssert.assertNotNull("cells should not be null!", cells);
		int cellsCacheSize = cells.size();
		for (int i = 0; i < cellsCacheSize; i++) {
			CellCache cell = cells.get(i);
			DebugAssert.assertNotNull("cellCache should not be null!", cell);
			DebugAssert.assertNotNull("rg should not be null!", rg);
			TableCell cellInfo = cell.cellInfo;
			DebugAssert.assertNotNull("mCellInfo should not be null!", cellInfo);
			TextSelection kRange = cellInfo.getRange();
			DebugAssert.assertNotNull("kRange should not be null!", kRange);
			if (rg.start <= kRange.getEnd() && (kRange.getEnd() <= rg.end))
				cell.inRange = true;
			// inRange flags are only set to true here and never cleared, so marking again with
			// another range keeps the earlier marks.
			if (cell.inRange) 
				inRange = true;
		}
	}
}
