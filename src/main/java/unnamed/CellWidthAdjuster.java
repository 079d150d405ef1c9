/*
 * Adjusts column widths in a table row at a paste position. The constructor reads the row's
 * properties and a cell index, and collects the row's paragraph entries followed by the trailing
 * rows. applyWidth then moves the column boundaries in every collected entry, and
 * getCellWidthDelta reports the cell's width less its border width. Both methods depend on the row
 * properties and cell index fixed in the constructor.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class CellWidthAdjuster
{
    /**
     * Set from TableRowUtil.getRowCount and used as the cell index in the column model's boundary
     * lookups.
     */
    private int cellIndex;
    private int columnIndex;
    private float cachedWidthDelta;
    public DocRange document;
    public List<ParagraphTable.ParagraphEntry> papxEntries;
    public int pasteCp;
    private ParagraphTable.ParagraphEntry papxEntry;
    public PropertySet rowProps;

    public CellWidthAdjuster(int cp, int column, ParagraphTable.ParagraphEntry entry, DocRange range)
    {
        cachedWidthDelta = 0.0F;
        DebugUtils.checkState();
        DebugUtils.checkState();
        DebugUtils.assertNotNull("papxEntry should not be null", entry);
        DebugUtils.assertNotNull("document should not be null", range);
        pasteCp = cp;
        document = range;
        papxEntry = entry;
        columnIndex = column;
        rowProps = TableRowUtil.getRowProps(document, papxEntry, column);
        cellIndex = TableRowUtil.getRowCount(document, papxEntry, column);
        // The entry list is built once, so later applyWidth calls only touch rows found here.
        ArrayList<ParagraphTable.ParagraphEntry> entries = new ArrayList<>();
        TableRowUtil.addRowEntries(document, papxEntry, columnIndex, entries);
        TableRowUtil.collectTrailingRows(document, papxEntry, columnIndex, entries);
        papxEntries = entries;
    }

    /**
     * Moves every boundary at or beyond from by delta; boundaries 0, 100, 200 with from = 100 and
     * delta = 30 become 0, 130, 230.
     */
    private static ColumnModel shiftColumnBoundaries(float from, float delta, PropertySet props)
    {
        ColumnModel defTable = (ColumnModel)props.get(306);
        DebugUtils.assertNotNull("defTable should not be null", defTable);
        MutableColumnModel columns = new MutableColumnModel(defTable);
        int i = 0;
        for (int count = defTable.getBoundaryCount(); i < count; i++)
        {
            float edge = columns.getEdge(i);
            if (edge >= from)
            {
                columns.setEdge(i, edge + delta);
            }
        }

        return columns.toColumnModel();
    }

    public final void applyWidth(float delta)
    {
        ColumnModel defTable = TableRowUtil.getDefTable(rowProps);
        DebugUtils.assertNotNull("defTable should not be null", defTable);
        // The shift starts at the cell's right boundary (cellIndex + 1), so that edge and every
        // edge beyond it move while edges to its left stay put; with boundaries 0, 100, 200 and
        // cellIndex 0, from is 100.
        float from = defTable.getBoundary(cellIndex + 1);
        int i = 0;
        for (int count = papxEntries.size(); i < count; i++)
        {
            ParagraphTable.ParagraphEntry entry = papxEntries.get(i);
            PropertySet props = entry.getProperties();
            RevisionInfo revision = (RevisionInfo)props.get(363);
            // For rows that carry revision info, the shifted model is written into the revision's
            // old properties and stored back in the revision.
            if (revision != null)
            {
                PropertySet oldProps = revision.getOldProperties();
                ColumnModel shifted = shiftColumnBoundaries(from, delta, oldProps);
                PropertyBuilder oldBuilder = new PropertyBuilder(oldProps);
                oldBuilder.put(306, shifted);
                revision.setOldProperties(oldBuilder.build());
                PropertyBuilder builder = new PropertyBuilder(props);
                entry.setProperties(builder.build());
            } else
            {
                // Otherwise the row's own column model under key 306 is replaced with the shifted
                // one.
                ColumnModel shifted = shiftColumnBoundaries(from, delta, props);
                PropertyBuilder builder = new PropertyBuilder(props);
                builder.put(306, shifted);
                entry.setProperties(builder.build());
            }
        }

    }

    public final float getCellWidthDelta()
    {
        // Zero means not yet computed, so a real delta of zero is recomputed on every call.
        if (0.0F == cachedWidthDelta)
        {
            float borderWidth = (new RowHeightCalculator(document, rowProps)).getHorizontalBorderWidth(cellIndex);
            PropertySet props = rowProps;
            int cell = cellIndex;
            DebugUtils.assertNotNull("rowProp should not be null", props);
            DebugUtils.checkState();
            ColumnModel columns = TableRowUtil.getDefTable(props);
            float left = columns.getBoundary(cell);
            // The width is the gap between the cell's two boundaries; boundaries 100 and 250 with
            // a border width of 10.8 give 150, and the delta is 150 - 10.8 = 139.2.
            float width = columns.getBoundary(cell + 1) - left;
            // When the borders are as wide as the cell or wider, the full width is returned
            // instead of a zero or negative value.
            if (width > borderWidth)
            {
                cachedWidthDelta = width - borderWidth;
            } else
            {
                cachedWidthDelta = width;
            }
        }
        return cachedWidthDelta;
    }
}
