/*
 * Holds one table row: its owning table, its cells in order, the row's paragraph entry and a width
 * that TableInfo.getWidth fills in.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class RowInfo
{
    /**
     * Zero means the width has not been computed yet.
     */
    float width;
    public final List<CellInfo> cells;
    public ParagraphTable.ParagraphEntry rowEntry;
    public final TableInfo table;

    public RowInfo(TableInfo tableinfo)
    {
        DebugUtils.assertNotNull("tblInfo should not be null", tableinfo);
        table = tableinfo;
        cells = new ArrayList<>();
    }
}
