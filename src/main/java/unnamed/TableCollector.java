package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Accumulates table, row and cell info while pasting; currentTable, currentRow and currentCell are
 * set by callers.
 */
public final class TableCollector
{
    public CellInfo currentCell;
    public RowInfo currentRow;
    public TableInfo currentTable;
    public DocRange document;
    public final int tableIndex;
    public final List<TableInfo> tableInfos;

    public TableCollector(int i, DocRange docrange)
    {
        DebugUtils.checkState();
        DebugUtils.assertNotNull("document should be true", docrange);
        document = docrange;
        // Stored one above the given index, e.g. 4 becomes 5.
        tableIndex = i + 1;
        tableInfos = new ArrayList<TableInfo>();
    }

    /**
     * currentRow must already be set. The entry is stored on the row and copied to each of its
     * non-null cells.
     */
    public final void setRowEntry(ParagraphTable.ParagraphEntry paragraphentry)
    {
        DebugUtils.assertNotNull("rowEntry should not be null", paragraphentry);
        DebugUtils.assertNotNull("mCurTrInfo should not be null", currentRow);
        RowInfo rowinfo = currentRow;
        DebugUtils.assertNotNull("rowEntry should not be null", paragraphentry);
        rowinfo.rowEntry = paragraphentry;
        int j = rowinfo.cells.size();
        for (int i = 0; i < j; i++)
        {
            CellInfo cellinfo = rowinfo.cells.get(i);
            if (cellinfo != null)
            {
                ParagraphTable.ParagraphEntry paragraphentry1 = rowinfo.rowEntry;
                DebugUtils.assertNotNull("rowProp should not be null", paragraphentry1);
                cellinfo.rowEntry = paragraphentry1;
            }
        }

    }
}
