/*
 * Measures a table made of rows and cells, caching each result in a field where zero means not yet
 * computed. getCellsWidth passes every row's properties to TableRowUtil. getTotalWidth adds the
 * first row's positive left indent to that. getWidth takes the widest row, where each cell counts
 * its border spacing plus its widest nested table, measured by calling getWidth on that table.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class TableInfo
{
    private float cachedCellsWidth;
    private float cachedLeadIndent;
    private float cachedWidth;
    private DocRange document;
    public CellInfo parentCell;
    public final List<RowInfo> rows;

    public TableInfo(CellInfo cell, DocRange range)
    {
        DebugUtils.assertNotNull("document should not be null", range);
        parentCell = cell;
        document = range;
        rows = new ArrayList<RowInfo>();
    }

    public final List<PropertySet> getCellProps()
    {
        // Every row's rowEntry must be set; the list holds one property set per row, in row order.
        int count = rows.size();
        List<PropertySet> list = new ArrayList<>(count);
        for (int i = 0; i < count; i++)
        {
            list.add(rows.get(i).rowEntry.getProperties());
        }

        return list;
    }

    public final float getCellsWidth()
    {
        if (0.0F == cachedCellsWidth)
        {
            List<PropertySet> list = getCellProps();
            cachedCellsWidth = TableRowUtil.getTableWidth(list);
        }
        return cachedCellsWidth;
    }

    public final float getTotalWidth()
    {
        // Needs at least one row, since the indent comes from the first row only.
        if (0.0F == cachedLeadIndent)
        {
            cachedLeadIndent = TableRowUtil.getLeftIndent(rows.get(0).rowEntry.getProperties(), document);
        }
        float indent = cachedLeadIndent;
        float width = getCellsWidth();
        // A zero or negative indent is ignored: cells of 400 with an indent of 20 give 420, and
        // with an indent of -10 give 400.
        if (indent > 0.0F)
        {
            width += indent;
        }
        return width;
    }

    public final float getWidth()
    {
        if (0.0F != cachedWidth)
            return cachedWidth;
        int rowCount = rows.size();
        float rowWidth = 0.0F;
        for (int i = 0; i < rowCount; i++) {
            RowInfo row = rows.get(i);
            // A row that already has a width is reused; otherwise the widths of its cells are
            // summed into row.width.
            if (0.0F == row.width) {
                int cellCount = row.cells.size();
                for (int k = 0; k < cellCount; k++) {
                    CellInfo cell = row.cells.get(k);
                    if (cell != null) {
                        // rowWidth holds the running sum before this cell, so cells of 110.8 and
                        // 10.8 leave the row at 121.6.
                        rowWidth = row.width;
                        if (0.0F == cell.width) {
                            // A cell's width is its border spacing plus the width of its widest
                            // nested table, or plus zero when it has none.
                            float spacing = cell.getBorderSpacing(k);
                            // widest nested table
                            float widestNested = 0.0F;
                            if (cell.nestedTables != null) {
                                for (int n = 0, nestedCount = cell.nestedTables.size(); n < nestedCount; n++) {
                                    float nestedWidth = cell.nestedTables.get(n).getWidth();
                                    if (nestedWidth > widestNested) {
                                        widestNested = nestedWidth;
                                    }
                                }
                            }
                            cell.width = spacing + widestNested;
                        }
                        row.width = cell.width + rowWidth;
                    }
                }
            }
            rowWidth = row.width;
            // The table width is the largest row width.
            if (cachedWidth < rowWidth) {
                cachedWidth = rowWidth;
            }
        }
        return cachedWidth;
    }
}
