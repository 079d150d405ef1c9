package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Widens one cell by shifting column boundaries in every collected row entry. Entries are the row
 * entries first, then the trailing rows.
 */
public final class CellWidthAdjuster
{
    private int cellIndex;
    private int columnIndex;
    private float cachedWidthDelta;
    public DocRange document;
    public List<ParagraphTable.ParagraphEntry> papxEntries;
    public int pasteCp;
    private ParagraphTable.ParagraphEntry papxEntry;
    public PropertySet rowProps;

    public CellWidthAdjuster(int i, int j, ParagraphTable.ParagraphEntry paragraphentry, DocRange docrange)
    {
        cachedWidthDelta = 0.0F;
        DebugUtils.checkState();
        DebugUtils.checkState();
        DebugUtils.assertNotNull("papxEntry should not be null", paragraphentry);
        DebugUtils.assertNotNull("document should not be null", docrange);
        pasteCp = i;
        document = docrange;
        papxEntry = paragraphentry;
        columnIndex = j;
        rowProps = TableRowUtil.getRowProps(document, papxEntry, j);
        cellIndex = TableRowUtil.getRowCount(document, papxEntry, j);
        ArrayList<ParagraphTable.ParagraphEntry> arraylist = new ArrayList<>();
        TableRowUtil.addRowEntries(document, papxEntry, columnIndex, arraylist);
        TableRowUtil.collectTrailingRows(document, papxEntry, columnIndex, arraylist);
        papxEntries = arraylist;
    }

    /**
     * Moves every boundary at or beyond f by f1; boundaries 0, 100, 200 with f = 100 and f1 = 30
     * become 0, 130, 230.
     */
    private static ColumnModel shiftColumnBoundaries(float f, float f1, PropertySet propertyset)
    {
        ColumnModel defTable = (ColumnModel)propertyset.get(306);
        DebugUtils.assertNotNull("defTable should not be null", defTable);
        MutableColumnModel mutablecolumnmodel = new MutableColumnModel(defTable);
        int i = 0;
        for (int j = defTable.getBoundaryCount(); i < j; i++)
        {
            float f2 = mutablecolumnmodel.getEdge(i);
            if (f2 >= f)
            {
                mutablecolumnmodel.setEdge(i, f2 + f1);
            }
        }

        return mutablecolumnmodel.toColumnModel();
    }

    /**
     * The shift starts at the right edge of cell cellIndex. Rows with revision info get the
     * shifted model in their old properties only.
     */
    public final void applyWidth(float f)
    {
        ColumnModel defTable = TableRowUtil.getDefTable(rowProps);
        DebugUtils.assertNotNull("defTable should not be null", defTable);
        float f1 = defTable.getBoundary(cellIndex + 1);
        int i = 0;
        for (int j = papxEntries.size(); i < j; i++)
        {
            ParagraphTable.ParagraphEntry paragraphentry = papxEntries.get(i);
            PropertySet propertyset = paragraphentry.getProperties();
            RevisionInfo revisioninfo = (RevisionInfo)propertyset.get(363);
            if (revisioninfo != null)
            {
                PropertySet propertyset1 = revisioninfo.getOldProperties();
                ColumnModel columnmodel = shiftColumnBoundaries(f1, f, propertyset1);
                PropertyBuilder propertybuilder = new PropertyBuilder(propertyset1);
                propertybuilder.put(306, columnmodel);
                revisioninfo.setOldProperties(propertybuilder.build());
                PropertyBuilder propertybuilder1 = new PropertyBuilder(propertyset);
                paragraphentry.setProperties(propertybuilder1.build());
            } else
            {
                ColumnModel columnmodel1 = shiftColumnBoundaries(f1, f, propertyset);
                PropertyBuilder propertybuilder2 = new PropertyBuilder(propertyset);
                propertybuilder2.put(306, columnmodel1);
                paragraphentry.setProperties(propertybuilder2.build());
            }
        }

    }

    /**
     * Cell width minus border width when the width is larger, else the full width: 100 gives 89.2
     * with 10.8 of borders, but 8 stays 8. A result of 0 is never cached.
     */
    public final float getCellWidthDelta()
    {
        if (0.0F == cachedWidthDelta)
        {
            float f = (new RowHeightCalculator(document, rowProps)).getHorizontalBorderWidth(cellIndex);
            PropertySet propertyset = rowProps;
            int i = cellIndex;
            DebugUtils.assertNotNull("rowProp should not be null", propertyset);
            DebugUtils.checkState();
            ColumnModel columnmodel = TableRowUtil.getDefTable(propertyset);
            float f1 = columnmodel.getBoundary(i);
            float f2 = columnmodel.getBoundary(i + 1) - f1;
            if (f2 > f)
            {
                cachedWidthDelta = f2 - f;
            } else
            {
                cachedWidthDelta = f2;
            }
        }
        return cachedWidthDelta;
    }
}
