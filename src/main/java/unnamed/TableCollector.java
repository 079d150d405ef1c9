/*
 * Gathers the tables, rows and cells met while pasting. It keeps the current table, row and cell,
 * lists the tables found, and passes a row's paragraph entry on to its cells.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class TableCollector
{
    public CellInfo currentCell;
    public RowInfo currentRow;
    public TableInfo currentTable;
    public DocRange document;
    public final int tableIndex;
    public final List<TableInfo> tableInfos;

    public TableCollector(int index, DocRange range)
    {
        DebugUtils.checkState();
        DebugUtils.assertNotNull("document should be true", range);
        document = range;
        // The stored index is one more than the index passed in.
        tableIndex = index + 1;
        tableInfos = new ArrayList<TableInfo>();
    }

    public final void setRowEntry(ParagraphTable.ParagraphEntry entry)
    {
        DebugUtils.assertNotNull("rowEntry should not be null", entry);
        // currentRow must be set first. The entry goes into the row and into each of its non-null
        // cells, because CellInfo.getBorderSpacing reads the cell's own rowEntry.
        DebugUtils.assertNotNull("mCurTrInfo should not be null", currentRow);
        RowInfo row = currentRow;
        DebugUtils.assertNotNull("rowEntry should not be null", entry);
        row.rowEntry = entry;
        int count = row.cells.size();
        for (int i = 0; i < count; i++)
        {
            CellInfo cell = row.cells.get(i);
            if (cell != null)
            {
                ParagraphTable.ParagraphEntry rowEntry = row.rowEntry;
                DebugUtils.assertNotNull("rowProp should not be null", rowEntry);
                cell.rowEntry = rowEntry;
            }
        }

    }
}
