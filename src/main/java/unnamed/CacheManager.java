/*
 * Keeps one style cache per document range type in a fixed array of seven slots. getCache creates
 * a slot's cache the first time it is asked for. apply purges only a slot that already holds a
 * cache, and clear disposes every cache and empties every slot.
 */
package unnamed;

public final class CacheManager {
   public StyleCache[] caches = new StyleCache[7];

   public final void apply(DocRange range, GlyphCacheSet glyphCaches) {
      StyleCache cache;
      if ((cache = this.caches[range.getType()]) != null) {
         cache.purge(glyphCaches.cacheFor(range));
      }

   }

   public final void clear() {
      if (this.caches != null) {
         int length = this.caches.length;

         for(int i = 0; i < length; ++i) {
            StyleCache cache = this.caches[i];
            if (cache != null) {
               cache.dispose();
            }

            this.caches[i] = null;
         }
      }

   }

   public final StyleLookup getCache(DocRange range) {
      StyleLookup cache;
      int type = range.getType();
      if (this.caches[type] != null) {
         cache = this.caches[type];
      } else {
         // Type 0 gets larger caches (16 paragraph entries, 32 run entries); every other type gets
         // 4 and 4.
         if (type == 0) {
            cache = new StyleCache(range, 16, 32);
         } else {
            cache = new StyleCache(range, 4, 4);
         }

         this.caches[type] = (StyleCache) cache;
      }

      return cache;
   }
}
