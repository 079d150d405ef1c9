package unnamed;

import java.util.List;

/**
 * Per-cell width data. width and rowEntry are filled in by the table code, and nestedTables may be
 * null.
 */
public final class CellInfo
{
    private float cachedBorderSpacing;
    private DocRange document;
    float width;
    ParagraphTable.ParagraphEntry rowEntry;
    public RowInfo row;
    public List<TableInfo> nestedTables;

    public CellInfo(RowInfo rowInfo, DocRange range)
    {
        DebugUtils.assertNotNull("trInfo should not be null", rowInfo);
        row = rowInfo;
        document = range;
    }

    /**
     * Computed once, from the first index passed; later calls return that value whatever cellIndex
     * they pass. rowEntry must be set first.
     */
    public final float getBorderSpacing(int cellIndex)
    {
        if (0.0F == cachedBorderSpacing)
            cachedBorderSpacing = (new RowHeightCalculator(document, rowEntry.getProperties())).getHorizontalBorderWidth(cellIndex);
        return cachedBorderSpacing;
    }
}
