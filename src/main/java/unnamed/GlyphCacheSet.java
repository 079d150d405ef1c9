/*
 * Holds one GlyphCache per range type, created on first request with capacity 32 for type 0 and 8
 * otherwise. Every cache gets the same lastFont and lastRuns array, so fast-path runs stored
 * through one are seen by all. resetAll reattaches them after clearing, since clear drops the
 * link.
 */
package unnamed;
import unnamed.writer.TextRun;

public final class GlyphCacheSet {
	
	
	public PropertySet lastFont = null;
	public TextRun[] lastRuns = new TextRun[5];
	public GlyphCache[] caches = new GlyphCache[7];
	

	public final void resetAll() {
		if (this.caches != null) {
			int i = this.caches.length;
			int j = 0;
			while (j < i) {
				GlyphCache c = this.caches[j];
				if (c != null) {
					c.clear();
					c.setLastFont(this.lastFont, this.lastRuns);
				}
				j++;
			}
		}
	}
	
	
	public final GlyphCache cacheFor(DocRange range) {
		GlyphCache cache = null;
		int i = range.getType();
		if (this.caches[i] != null) {
			cache = this.caches[i];
		} else {
			if (i == 0) {
				cache = new GlyphCache(range.getDocument(), 32);
			} else {
				cache = new GlyphCache(range.getDocument(), 8);
			}
			cache.setLastFont(this.lastFont, this.lastRuns);
			this.caches[i] = cache;
		}
		return cache;
	}
	
	
} // end public final class GlyphCacheSet
