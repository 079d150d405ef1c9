package unnamed;

/**
 * Section property lookups. A null set or a missing entry 676 falls back to 90 for margins and 612
 * for page width.
 */
public final class SectionPropUtils
{
    public static float getPageMarginBottom(PropertySet propertyset)
    {
        float f;
        if (propertyset == null)
        {
            f = 90F;
        } else
        {
            PageSize2 pagesize2 = (PageSize2)propertyset.get(676);
            if (pagesize2 != null)
            {
                f = pagesize2.getBottomMargin();
            } else
            {
                f = 90F;
            }
        }
        return f;
    }

    public static float getPageMarginTop(PropertySet propertyset)
    {
        float f;
        if (propertyset == null)
        {
            f = 90F;
        } else
        {
            PageSize2 pagesize2 = (PageSize2)propertyset.get(676);
            if (pagesize2 != null)
            {
                f = pagesize2.getTopMargin();
            } else
            {
                f = 90F;
            }
        }
        return f;
    }

    public static float getPageWidth(PropertySet propertyset)
    {
        float f;
        if (propertyset == null)
        {
            f = 612F;
        } else
        {
            PageSize2 pagesize2 = (PageSize2)propertyset.get(676);
            if (pagesize2 != null)
            {
                f = pagesize2.getWidth();
            } else
            {
                f = 612F;
            }
        }
        return f;
    }

    /**
     * Returns null when the range has no section table or has no entry at index i.
     */
    public static PropertySet getSectionProps(int i, DocRange docrange)
    {
        DebugUtils.checkState();
        DebugUtils.assertNotNull("document should not be null", docrange);
        PropertySet propertyset;
        ObjectTable objecttable = docrange.getSectionTable();
        if (objecttable == null)
        {
            propertyset = null;
        } else
        {
            ObjectTable.ObjectEntry objectentry = objecttable.getEntry(i);
            if (objectentry == null)
            {
                propertyset = null;
            } else
            {
                propertyset = objectentry.getSectionProperties();
            }
        }
        return propertyset;
    }

    /**
     * Page width minus properties 695 and 696, each defaulting to 90 when absent, e.g. 612 - (90 +
     * 90) = 432. A null set returns 612 with nothing subtracted.
     */
    public static float getTextWidth(PropertySet propertyset)
    {
        float f = 612F;
        if (propertyset == null)
        {
            f = 612F;
        } else
        {
            f = getPageWidth(propertyset);
            DebugUtils.assertNotNull("sectionProp should not be null", propertyset);
            Float float1 = (Float)propertyset.get(695);
            float f1;
            float f2;
            if (float1 != null)
            {
                f1 = float1.floatValue();
            } else
            {
                f1 = 90F;
            }
            float1 = (Float)propertyset.get(696);
            if (float1 != null)
            {
                f2 = float1.floatValue();
            } else
            {
                f2 = 90F;
            }
            f -= f1 + f2;
        }
        return f;
    }
}
