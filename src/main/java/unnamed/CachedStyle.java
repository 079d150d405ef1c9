package unnamed;

/** A resolved style kept by a style cache, under its cache key (-1 while it has none). */
public class CachedStyle extends PropertySet {
    long cacheKey = -1L;

    public CachedStyle(int[] ids, Object[] values, int count) {
        super(ids, values, count);
    }

    /** The cache key of pset, or -1 when it is not a cached style or has no key. */
    public static long getCacheKey(PropertySet pset) {
        return pset instanceof CachedStyle ? ((CachedStyle) pset).cacheKey : -1L;
    }
}
