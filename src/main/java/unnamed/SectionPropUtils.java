/*
 * Reads page geometry from a section's properties, with fixed fallbacks when the properties are
 * null or hold no PageSize2 under key 676: 90 for the top and bottom margins and 612 for the page
 * width. getSectionProps finds the properties for a section index. getTextWidth takes the page
 * width and subtracts the left and right margins.
 */
package unnamed;

public final class SectionPropUtils
{
    public static float getPageMarginBottom(PropertySet sectionProps)
    {
        float margin;
        if (sectionProps == null)
        {
            margin = 90F;
        } else
        {
            PageSize2 pageSize = (PageSize2)sectionProps.get(676);
            if (pageSize != null)
            {
                margin = pageSize.getBottomMargin();
            } else
            {
                margin = 90F;
            }
        }
        return margin;
    }

    public static float getPageMarginTop(PropertySet sectionProps)
    {
        float margin;
        if (sectionProps == null)
        {
            margin = 90F;
        } else
        {
            PageSize2 pageSize = (PageSize2)sectionProps.get(676);
            if (pageSize != null)
            {
                margin = pageSize.getTopMargin();
            } else
            {
                margin = 90F;
            }
        }
        return margin;
    }

    public static float getPageWidth(PropertySet sectionProps)
    {
        float width;
        if (sectionProps == null)
        {
            width = 612F;
        } else
        {
            PageSize2 pageSize = (PageSize2)sectionProps.get(676);
            if (pageSize != null)
            {
                width = pageSize.getWidth();
            } else
            {
                width = 612F;
            }
        }
        return width;
    }

    /**
     * Returns null when the range has no section table or has no entry at index.
     */
    public static PropertySet getSectionProps(int index, DocRange range)
    {
        DebugUtils.checkState();
        DebugUtils.assertNotNull("document should not be null", range);
        PropertySet sectionProps;
        ObjectTable sections = range.getSectionTable();
        if (sections == null)
        {
            sectionProps = null;
        } else
        {
            ObjectTable.ObjectEntry entry = sections.getEntry(index);
            if (entry == null)
            {
                sectionProps = null;
            } else
            {
                sectionProps = entry.getSectionProperties();
            }
        }
        return sectionProps;
    }

    public static float getTextWidth(PropertySet sectionProps)
    {
        // With no properties, the text width is the bare default of 612, with no margins taken
        // off.
        float width = 612F;
        if (sectionProps == null)
        {
            width = 612F;
        } else
        {
            width = getPageWidth(sectionProps);
            DebugUtils.assertNotNull("sectionProp should not be null", sectionProps);
            // The left and right margins come from keys 695 and 696, not from the PageSize2, and
            // each is 90 when absent.
            Float value = (Float)sectionProps.get(695);
            float leftMargin;
            float rightMargin;
            if (value != null)
            {
                leftMargin = value.floatValue();
            } else
            {
                leftMargin = 90F;
            }
            value = (Float)sectionProps.get(696);
            if (value != null)
            {
                rightMargin = value.floatValue();
            } else
            {
                rightMargin = 90F;
            }
            // With every default in place, the result is 612 - (90 + 90) = 432.
            width -= leftMargin + rightMargin;
        }
        return width;
    }
}
