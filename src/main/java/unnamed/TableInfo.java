package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Cached widths use 0 to mean "not computed yet", so a width that really is 0 is recomputed on
 * every call.
 */
public final class TableInfo
{
    private float cachedCellsWidth;
    private float cachedLeadIndent;
    private float cachedWidth;
    private DocRange document;
    public CellInfo parentCell;
    public final List<RowInfo> rows;

    public TableInfo(CellInfo cellinfo, DocRange docrange)
    {
        DebugUtils.assertNotNull("document should not be null", docrange);
        parentCell = cellinfo;
        document = docrange;
        rows = new ArrayList<RowInfo>();
    }

    /**
     * One property set per row, taken from each row's rowEntry, so every row needs its entry set.
     */
    public final List<PropertySet> getCellProps()
    {
        int j = rows.size();
        List<PropertySet> list = new ArrayList<>(j);
        for (int i = 0; i < j; i++)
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

    /**
     * Lead indent is added only when positive, e.g. cells 400 with indent 20 gives 420 but indent
     * -10 gives 400. Needs at least one row.
     */
    public final float getTotalWidth()
    {
        if (0.0F == cachedLeadIndent)
        {
            cachedLeadIndent = TableRowUtil.getLeftIndent(rows.get(0).rowEntry.getProperties(), document);
        }
        float f = cachedLeadIndent;
        float f1 = getCellsWidth();
        if (f > 0.0F)
        {
            f1 += f;
        }
        return f1;
    }

    /**
     * Table width is the widest row. Within a row, cell widths accumulate left to right, and each
     * cell is its border spacing plus its widest nested table: 10 + 100 and 10 + 0 give 120.
     */
    public final float getWidth()
    {
        if (0.0F != cachedWidth)
            return cachedWidth;
        int j = rows.size();
        float f = 0.0F;
        for (int i = 0; i < j; i++) {
            RowInfo rowinfo = rows.get(i);
            if (0.0F == rowinfo.width) {
                int l = rowinfo.cells.size();
                for (int k = 0; k < l; k++) {
                    CellInfo cellinfo = rowinfo.cells.get(k);
                    if (cellinfo != null) {
                        f = rowinfo.width;
                        if (0.0F == cellinfo.width) {
                            float f1 = cellinfo.getBorderSpacing(k);
                            // widest nested table
                            float f2 = 0.0F;
                            if (cellinfo.nestedTables != null) {
                                for (int i1 = 0, j1 = cellinfo.nestedTables.size(); i1 < j1; i1++) {
                                    float nestedWidth = cellinfo.nestedTables.get(i1).getWidth();
                                    if (nestedWidth > f2) {
                                        f2 = nestedWidth;
                                    }
                                }
                            }
                            cellinfo.width = f1 + f2;
                        }
                        rowinfo.width = cellinfo.width + f;
                    }
                }
            }
            f = rowinfo.width;
            if (cachedWidth < f) {
                cachedWidth = f;
            }
        }
        return cachedWidth;
    }
}
