package unnamed;

/** A section as the view state keeps it: its first page, page numbering start and number format. */
public final class SectionState extends ObjectList.Pooled {
    public int pageIndex;
    public boolean hasPageNumStart;
    public int pageNumStart;
    public int numberFormat;
}
