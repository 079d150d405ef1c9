package unnamed;

/**
 * A resolved style kept by a style cache, under its cache key (-1 while it has none). A paragraph
 * style is bound to its paragraph entry, a run style to its run and the paragraph style it was
 * resolved on; it is stale once what it was resolved from has changed.
 */
public class CachedStyle extends PropertySet {
    long cacheKey = -1L;
    private ParagraphTable.ParagraphEntry paragraph;
    private CharRunTable.CharRunIterator run;
    private CachedStyle base;
    private PropertySet source;

    public CachedStyle(int[] ids, Object[] values, int count) {
        super(ids, values, count);
    }

    /** The cache key of pset, or -1 when it is not a cached style or has no key. */
    public static long getCacheKey(PropertySet pset) {
        return pset instanceof CachedStyle ? ((CachedStyle) pset).cacheKey : -1L;
    }

    /** A paragraph style's key: the paragraph's index and the flag it was resolved with. */
    public static int paragraphKey(ParagraphTable.ParagraphEntry paragraph, boolean flag) {
        return paragraph.getIndex() << 1 | (flag ? 1 : 0);
    }

    /**
     * A run style's key: its paragraph style's key, the run's start and the flag; -1 when the base
     * is no keyed paragraph style.
     */
    public static long runKey(PropertySet base, CharRunTable.CharRunIterator run, boolean flag) {
        long baseKey = getCacheKey(base);
        if (baseKey < 0 || baseKey > Integer.MAX_VALUE) {
            return -1L;
        }
        return baseKey << 32 | (long) run.position() << 1 | (flag ? 1 : 0);
    }

    public final void bindParagraph(ParagraphTable.ParagraphEntry paragraph, boolean flag) {
        this.paragraph = paragraph;
        this.source = paragraph.getProperties();
        this.cacheKey = paragraphKey(paragraph, flag);
    }

    public final void bindRun(CachedStyle base, CharRunTable.CharRunIterator run, boolean flag) {
        this.base = base;
        this.run = run;
        this.source = run.getProperties();
        this.cacheKey = runKey(base, run, flag);
    }

    /** True once the paragraph's or the run's properties (or the base style) have changed. */
    public final boolean isStale() {
        if (base != null && base.isStale()) {
            return true;
        }
        if (run != null) {
            return run.getProperties() != source;
        }
        if (paragraph != null) {
            return paragraph.isSentinel() || !source.equals(paragraph.getProperties());
        }
        return false;
    }
}
