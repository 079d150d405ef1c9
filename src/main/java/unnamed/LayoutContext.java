package unnamed;

/**
 * What a layout pass works in: the document and the style caches of its stories, and for a page
 * (PageController) the characters and section it lays out, the section that follows, its columns
 * and its numbering.
 */
public class LayoutContext {
    public TextDocument document;
    public CacheManager resolverCache;
    /** The pools of the layout, the revision authors and hyperlinks it numbers, and the texts of markers. */
    public Owner owner;
    public RevisionAuthors resolver;
    public MarkerFactory markers;
    /** Whether the document mirrors margins on facing pages. */
    public boolean mirrorMargins;
    public int rangeStart;
    public int rangeEnd;
    public ObjectTable.ObjectEntry currentEntry;
    public PropertySet currentProperties;
    public PropertySet nextProperties;
    /** How the next section starts (681): 0 continuous, 2 a new page. */
    public int nextBreakType;
    /** Whether the next section's page is the size of this one's. */
    public boolean samePageSize;
    public int columnCount;
    public int pageNumber;
    public int pageIndex;
    public int numberFormat;
    public final PageBlocks pageLayout = new PageBlocks();

    /** The page's blocks as laid out. */
    public static final class PageBlocks {
        public final BlockLayout blockLayout = new BlockLayout();
    }
}
