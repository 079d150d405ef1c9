package unnamed;

/**
 * Sums the horizontal border widths that apply to one cell of a row, drawing on the row's style,
 * the row itself and its revision's old properties.
 */
public final class RowHeightCalculator
{
    private DocRange document;
    private PropertySet rowProps;

    public RowHeightCalculator(DocRange docrange, PropertySet propertyset)
    {
        DebugUtils.assertNotNull("document should not be null", docrange);
        DebugUtils.assertNotNull("rowProp should not be null", propertyset);
        rowProps = propertyset;
        document = docrange;
    }

    /**
     * Every non-null entry is applied, in array order.
     */
    private static void collectBorders(PageMargin apagemargin[], BorderLimit aborderlimit[])
    {
        if (apagemargin != null)
        {
            int i = 0;
            for (int j = apagemargin.length; i < j; i++)
            {
                PageMargin margin = apagemargin[i];
                if (margin != null)
                {
                    TableRowUtil.setCellMargin(aborderlimit, margin);
                }
            }

        }
    }

    /**
     * Only entries whose range contains i are applied; the end is exclusive, so first 2 and end 5
     * covers 2, 3 and 4.
     */
    private void collectBordersAt(PageMargin apagemargin[], BorderLimit aborderlimit[], int i)
    {
        if (apagemargin != null) {
            for (int j = 0; j < apagemargin.length;) {
                PageMargin pm = apagemargin[j];
                boolean flag = pm != null && i >= pm.getFirst() && i < pm.getEnd();
                if (flag) {
                    TableRowUtil.setCellMargin(aborderlimit, pm);
                }
                ++j;
            }
        }
    }

    /**
     * A missing slot, or any type other than 3, counts as 5.4.
     */
    private static float getBorderWidth(BorderLimit borderlimit)
    {
        float f;
        if (borderlimit == null || 3 != borderlimit.getType())
        {
            f = 5.4F;
        } else
        {
            f = borderlimit.getLineWidth();
        }
        return f;
    }

    /**
     * Order is style, row, then old revision properties: first the whole-row arrays (301), then
     * the per-cell ranges (355 from the style, 300 otherwise). The result is slot 3 plus slot 1,
     * so two defaults give 10.8.
     */
    public final float getHorizontalBorderWidth(int i)
    {
        DebugUtils.checkState();
        BorderLimit aborderlimit[] = new BorderLimit[4];
        Integer integer = (Integer)rowProps.get(292);
        if (integer != null)
        {
            Style style = document.getStyleSheet().getStyle(integer.intValue());
            if (style != null)
            {
                collectBorders((PageMargin[])style.getStyleProperties().get(301), aborderlimit);
            }
        }
        collectBorders((PageMargin[])rowProps.get(301), aborderlimit);
        RevisionInfo revisioninfo = (RevisionInfo)rowProps.get(363);
        if (revisioninfo != null)
        {
            Object obj = revisioninfo.getOldProperties().get(301);
            if (obj != null)
            {
                collectBorders((PageMargin[])obj, aborderlimit);
            }
        }
        Integer integer1 = (Integer)rowProps.get(292);
        if (integer1 != null)
        {
            Style style1 = document.getStyleSheet().getStyle(integer1.intValue());
            if (style1 != null)
            {
                collectBordersAt((PageMargin[])style1.getStyleProperties().get(355), aborderlimit, i);
            }
        }
        collectBordersAt((PageMargin[])rowProps.get(300), aborderlimit, i);
        RevisionInfo revisioninfo1 = (RevisionInfo)rowProps.get(363);
        if (revisioninfo1 != null)
        {
            Object obj1 = revisioninfo1.getOldProperties().get(300);
            if (obj1 != null)
            {
                collectBordersAt((PageMargin[])obj1, aborderlimit, i);
            }
        }
        return getBorderWidth(aborderlimit[3]) + getBorderWidth(aborderlimit[1]);
    }
}
