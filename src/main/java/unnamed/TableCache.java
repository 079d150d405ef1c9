/*
 * Holds the rows of one table for export. The constructor finds where the table ends, builds its
 * layout and creates one row cache per layout row. markRowsInRange then finds which rows an export
 * range touches and asks each to mark its cells, setting the table's own inRange when any row ends
 * up in range. Row lookup is a linear search over the rows' text ranges.
 */
package unnamed;

import java.util.ArrayList;

/*
 * Caches the rows of a table 
 */
public final class TableCache {
	public TextDocument document;
	public TableLayout tableInfo;
	public ArrayList<TableRowCache> rowCaches;
	/**
	 * False until markRowsInRange finds a row that has a cell in range.
	 */
	public boolean inRange;
	public TextSelection cachedRange;
	
	public TableCache(DocumentBase documentBase, ParagraphTable.ParagraphEntry firstRowEntry, int tableIndex, IntRange rge) {
		document = documentBase.getTextDocument();
		tableInfo = new TableLayout(documentBase, findTableBoundary(documentBase, firstRowEntry, tableIndex), tableIndex);
		rowCaches = createRowCaches(tableInfo);
		inRange = false;
		cachedRange = null;
	}

	/**
	 * Returns the position of the first row whose packed range contains the offset, or null if
	 * none does.
	 */
	private Integer findRowIndex(int docOffset) {
		
		DebugAssert.assertNotNull("mRowCaches should not be null!", rowCaches);
		int rowsCachesSize = rowCaches.size();
		for (int i = 0; i < rowsCachesSize; i++) {
			TableRowCache rowCache = rowCaches.get(i);
			DebugAssert.assertNotNull("rowCache should not be null!", rowCache);
			TextSelection rg = rowCache.getRange();
			
			DebugAssert.assertNotNull("kRange should not be null!", rg);
			long rg2 = rg.getRangeKey();
			DebugAssert.assertNotNull("rg should not be null!", rg2);
			if (PackedRange.containsIndex(rg2, docOffset)) {
				return i;
			}
		}
		return null;
	}
	private ArrayList<TableRowCache> createRowCaches(TableLayout tableInfo) {
		DebugAssert.assertNotNull("tableInfo should not be null!", tableInfo);
		ArrayList<TableRow2> rowInfos = tableInfo.rows;
		DebugAssert.assertNotNull("rowInfos should not be null!", rowInfos);
		int rowInfosSize = rowInfos.size();
		ArrayList<TableRowCache> rowCaches = new ArrayList<TableRowCache>(rowInfosSize);
		for (int index = 0; index < rowInfosSize; index++) {
			TableRow2 rowInfo = rowInfos.get(index);
			TableRowCache row = new TableRowCache(this, rowInfo);
			rowCaches.add(row);
		}
		return rowCaches;
	}
	
	/**
	 * Starts at the end of the first row and keeps absorbing the following entries while they are
	 * rows of the same table and compareBorders accepts them. The walk stops at the first entry
	 * that is past the end, not a row of this table, or incompatible. Returns the end entry of the
	 * last absorbed row.
	 */
	private static ParagraphTable.ParagraphEntry findTableBoundary(DocRange rg, ParagraphTable.ParagraphEntry start, int table) {
		// Just finds the row 
		ParagraphTable.ParagraphEntry current = TableRowUtil.findRowEnd(rg, start, table);

		// Skips all subsequent rows having compatible borders
		ParagraphTable.ParagraphEntry next = current.next();
		for (;;) {
			if (next.isEnd() || !TableRowUtil.isTableRowEntry(rg, next, table)) {
				break;
			}
			
			// Determines the table rows
			ParagraphTable.ParagraphEntry nextStart = TableRowUtil.findFirstRowEntry(rg, current, table);
			ParagraphTable.ParagraphEntry nextEnd = TableRowUtil.findRowEnd(rg, next, table);
			
			// Checks whether this row has compatible borders
			if (!TableRowUtil.compareBorders(rg, nextEnd.position(), next.endPosition(), current.position(), nextStart.endPosition())) {
				break;
			}
			
			// Consumes this row
			current = nextEnd;
			next = nextEnd.next();
			continue;
		}
		return current;
	}

	public final PropertySet getPropertySet() {
		DebugAssert.assertNotNull("mTableInfo should not be null!", tableInfo);
		return tableInfo.getPropertySet();
	}

	public final void markRowsInRange(IntRange rg) {
		DebugAssert.assertNotNull("rg should not be null!", rg);
		DebugAssert.assertNotNull("rg should not be null!", rg);
		ArrayList<TableRowCache> rows = new ArrayList<TableRowCache>();
		// An offset inside a row adds that row and jumps to the row's end; otherwise the walk
		// steps by one. For a range 10..50 with a row containing 10 and ending at 20 and a next
		// row ending at 40, it visits 10, 20, then 40 to 49 one by one.
		for (int offset = rg.start; offset < rg.end; ) {
			DebugAssert.assertNotNull("mRowCaches should not be null!", rowCaches);
			Integer rowIndex = findRowIndex(offset);
			TableRowCache rowCache = null;
			if (rowIndex != null) {
				rowCache = rowCaches.get(rowIndex);
			}
			if (null != rowCache) {
				rows.add(rowCache);
				TextSelection kRange = rowCache.getRange();
				DebugAssert.assertNotNull("kRange should not be null!", kRange);
				offset = kRange.getEnd();
			}
			else
				offset++;
		}
		DebugAssert.assertNotNull("rows should not be null!", rows);
		int rowsSize = rows.size();
		// Only rows the walk found are marked; the table counts as in range when any of them has a
		// cell in range.
		for (int i = 0; i < rowsSize; i++) {
			TableRowCache row = rows.get(i);
			DebugAssert.assertNotNull("rowCache should not be null!", row);
			row.markCellsInRange(rg);
			if (row.inRange) {
				inRange = true;
			}
		}
	}
}
