/*
 * Computes the horizontal border width of one table cell from a row's properties. Margin entries
 * go into a four-slot border array from the row's style, the row itself and any revision's old
 * properties. Entries for the whole row come first, then those whose cell range contains the given
 * cell, and two of the slots are summed. CellInfo and CellWidthAdjuster subtract or cache this sum
 * as the space borders take from a cell.
 */
package unnamed;

public final class RowHeightCalculator
{
    private DocRange document;
    private PropertySet rowProps;

    public RowHeightCalculator(DocRange range, PropertySet props)
    {
        DebugUtils.assertNotNull("document should not be null", range);
        DebugUtils.assertNotNull("rowProp should not be null", props);
        rowProps = props;
        document = range;
    }

    private static void collectBorders(PageMargin margins[], BorderLimit borders[])
    {
        // A null array changes nothing, and null entries are skipped.
        if (margins != null)
        {
            int i = 0;
            for (int count = margins.length; i < count; i++)
            {
                PageMargin margin = margins[i];
                if (margin != null)
                {
                    TableRowUtil.setCellMargin(borders, margin);
                }
            }

        }
    }

    /**
     * Only entries whose range contains cell are applied; the end is exclusive, so first 2 and
     * end 5 covers 2, 3 and 4.
     */
    private void collectBordersAt(PageMargin margins[], BorderLimit borders[], int cell)
    {
        if (margins != null) {
            for (int j = 0; j < margins.length;) {
                PageMargin pm = margins[j];
                boolean flag = pm != null && cell >= pm.getFirst() && cell < pm.getEnd();
                if (flag) {
                    TableRowUtil.setCellMargin(borders, pm);
                }
                ++j;
            }
        }
    }

    private static float getBorderWidth(BorderLimit border)
    {
        float width;
        // Only a border of type 3 uses its own line width; a missing border or any other type
        // counts as 5.4.
        if (border == null || 3 != border.getType())
        {
            width = 5.4F;
        } else
        {
            width = border.getLineWidth();
        }
        return width;
    }

    public final float getHorizontalBorderWidth(int cell)
    {
        DebugUtils.checkState();
        BorderLimit borders[] = new BorderLimit[4];
        // Row-wide entries are applied first, from the style named under key 292, then from the
        // row's own key 301, then from the revision's old properties.
        Integer styleIndex = (Integer)rowProps.get(292);
        if (styleIndex != null)
        {
            Style style = document.getStyleSheet().getStyle(styleIndex.intValue());
            if (style != null)
            {
                collectBorders((PageMargin[])style.getStyleProperties().get(301), borders);
            }
        }
        collectBorders((PageMargin[])rowProps.get(301), borders);
        RevisionInfo revision = (RevisionInfo)rowProps.get(363);
        if (revision != null)
        {
            Object oldMargins = revision.getOldProperties().get(301);
            if (oldMargins != null)
            {
                collectBorders((PageMargin[])oldMargins, borders);
            }
        }
        // Cell-specific entries follow in the same three sources, so they are applied after all
        // row-wide ones.
        Integer rangeStyleIndex = (Integer)rowProps.get(292);
        if (rangeStyleIndex != null)
        {
            Style rangeStyle = document.getStyleSheet().getStyle(rangeStyleIndex.intValue());
            if (rangeStyle != null)
            {
                collectBordersAt((PageMargin[])rangeStyle.getStyleProperties().get(355), borders, cell);
            }
        }
        collectBordersAt((PageMargin[])rowProps.get(300), borders, cell);
        RevisionInfo rangeRevision = (RevisionInfo)rowProps.get(363);
        if (rangeRevision != null)
        {
            Object oldRanges = rangeRevision.getOldProperties().get(300);
            if (oldRanges != null)
            {
                collectBordersAt((PageMargin[])oldRanges, borders, cell);
            }
        }
        // Slots 3 and 1 are summed; with neither set, the result is 5.4 + 5.4 = 10.8.
        return getBorderWidth(borders[3]) + getBorderWidth(borders[1]);
    }
}
