/*
 * Resolves character and paragraph styles for one document range and memoizes them in two bounded
 * LRU maps. Run styles are stored under long keys and paragraph fallback styles under int keys. A
 * key of -1 from CachedStyle.runKey means the run is not cached. Each map reuses a single mutable
 * probe key for lookups and pools keys dropped by eviction or purge for later inserts, so two
 * threads must not use one cache at the same time. purge drops entries whose styles report stale,
 * and dispose releases everything.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

final class StyleCache implements StyleLookup {
   private static boolean enabled = true;
   DocRange section = null;
   StyleResolver builder = null;
   PropertyBuilder tempCells = new PropertyBuilder();
   PropertyBuilder scratch = new PropertyBuilder();
   Object[] keyBuf;
   int[] idBuf;
   IntCache intCache;
   LongCache longCache;

   public StyleCache(DocRange section, int intCapacity, int longCapacity) {
      this.keyBuf = null;
      this.idBuf = null;
      this.intCache = null;
      this.longCache = null;
      this.section = section;
      this.builder = new StyleResolver(this.section);
      this.intCache = new StyleCache.IntCache(intCapacity);
      this.longCache = new StyleCache.LongCache(longCapacity);
   }

   // Reuses the id/key buffers and only grows them when the builder holds more entries.
   private CachedStyle buildCells(PropertyBuilder cells) {
      int size = cells.size();
      int[] ids = this.idBuf;
      Object[] keys = this.keyBuf;
      // Example: buffers of length 8 serve any builder of up to 8 entries, while a builder of 10
      // replaces both with arrays of exactly 10, after the old key array has been cleared.
      if (ids == null || ids.length < size) {
         if (keys != null) {
            Arrays.fill(keys, null);
         }

         ids = new int[size];
         keys = new Object[size];
         this.idBuf = ids;
         this.keyBuf = keys;
      }

      cells.exportTo(ids, keys);
      return new CachedStyle(ids, keys, size);
   }

   @Override
   public final PropertySet resolveStyle(CharRunTable.CharRunIterator run, PropertySet base, boolean flag) {
      PropertySet result = null;
      // The run cache is checked first; with a key of -1 the style is always rebuilt.
      long key = CachedStyle.runKey(base, run, flag);
      if (-1L != key) {
         result = (PropertySet)this.longCache.find(key);
         if (result != null) {
            return result;
         }
      }

      this.scratch.clear();
      this.builder.applyCharacterStyle(this.scratch, run.getProperties(), base.getInt(191, 4095), flag);
      // Only a CachedStyle base gives a cached result, bound to that base and run; any other base
      // gets a copy of the builder's snapshot, which is never cached.
      if (base instanceof CachedStyle) {
         CachedStyle style = this.buildCells(this.scratch);
         style.bindRun((CachedStyle)base, run, flag);
         result = style;
         if (-1L != key) {
            this.longCache.put3(key, style);
            result = style;
         }
      } else {
         try {
            result = this.scratch.snapshot().copy();
         } catch (CloneNotSupportedException e) {
            Check.fail();
         }
      }

      return result;
   }

   /**
    * Resolves into scratch and then adds all of it to target, so target keeps its earlier entries;
    * nothing is cached here.
    */
   @Override
   public final void applyStyle(PropertyBuilder target, PropertySet properties, PropertySet base, boolean flag) {
      this.scratch.clear();
      this.builder.applyCharacterStyle(this.scratch, properties, base.getInt(191, 4095), flag);
      target.addAll(this.scratch);
   }

   /**
    * Both maps are walked with iterators so entries can be removed during the scan. Each removed
    * key goes to the key pool, and for run entries the same long bits are also removed from
    * glyphCache when one is given.
    */
   public final void purge(GlyphCache glyphCache) {
      StyleCache.LongCache longCache = this.longCache;
      Iterator<Map.Entry<LongKey, CachedStyle>> iterator = longCache.entrySet().iterator();

      while (iterator.hasNext()) {
         Map.Entry<LongKey, CachedStyle> entry = iterator.next();
         if (entry.getValue().isStale()) {
            iterator.remove();
            longCache.recycleEntry(entry);
            if (glyphCache != null) {
               glyphCache.remove(entry.getKey().bits);
            }
         }
      }

      StyleCache.IntCache intCache = this.intCache;
      Iterator<Map.Entry<IntKey, CachedStyle>> intIterator = intCache.entrySet().iterator();

      while (intIterator.hasNext()) {
         Map.Entry<IntKey, CachedStyle> entry = intIterator.next();
         if (entry.getValue().isStale()) {
            intIterator.remove();
            intCache.recycleEntry(entry);
         }
      }
   }

   @Override
   public final PropertySet createFallbackStyle(ParagraphTable.ParagraphEntry paragraph, boolean flag) {
      // Paragraph styles are always cached: on a miss the style is built in tempCells, bound to
      // the paragraph and stored under the int key.
      int key = CachedStyle.paragraphKey(paragraph, flag);
      CachedStyle style = this.intCache.find(key);
      if (style == null) {
         this.tempCells.clear();
         this.builder.applyStyle(this.tempCells, paragraph.getProperties(), true, flag);
         style = this.buildCells(this.tempCells);
         style.bindParagraph(paragraph, flag);
         this.intCache.put2(key, style);
      }

      return style;
   }

   /**
    * Every field ends up null, so the cache must not be used again; CacheManager.clear calls this
    * and then empties the slot.
    */
   public final void dispose() {
      this.idBuf = null;
      this.section = null;
      if (this.builder != null) {
         this.builder.dispose();
         this.builder = null;
      }

      if (this.tempCells != null) {
         this.tempCells.clear();
         this.tempCells = null;
      }

      if (this.scratch != null) {
         this.scratch.clear();
         this.scratch = null;
      }

      if (this.keyBuf != null) {
         Arrays.fill(this.keyBuf, null);
         this.keyBuf = null;
      }

      if (this.intCache != null) {
         this.intCache.dispose();
         this.intCache = null;
      }

      if (this.longCache != null) {
         this.longCache.dispose();
         this.longCache = null;
      }

   }

   /**
    * Mutable key, so that one instance can serve as the lookup probe and keys can be pooled;
    * equality and hash use only val, and the byte argument is ignored.
    */
   static final class IntKey {
      int val;

      private IntKey() {
      }

      IntKey(byte marker) {
         this();
      }

      @Override
      public final boolean equals(Object other) {
         boolean equal;
         if (other != null && other instanceof StyleCache.IntKey) {
            StyleCache.IntKey key = (StyleCache.IntKey)other;
            equal = key.val == this.val;
         } else {
            equal = false;
         }

         return equal;
      }

      @Override
      public final int hashCode() {
         return this.val;
      }
   }

   static final class LongKey {
      long bits;

      private LongKey() {
      }

      LongKey(byte marker) {
         this();
      }

      @Override
      public final boolean equals(Object other) {
         boolean equal;
         if (other != null && other instanceof StyleCache.LongKey) {
            StyleCache.LongKey key = (StyleCache.LongKey)other;
            equal = key.bits == this.bits;
         } else {
            equal = false;
         }

         return equal;
      }

      @Override
      public final int hashCode() {
         // Folds the high and low 32 bits together with XOR, as Long.hashCode does.
         return (int)(this.bits ^ this.bits >>> 32);
      }
   }

   // Access-ordered map that evicts beyond its capacity and keeps evicted key objects for reuse.
   abstract static class LruCache<K, V> extends LinkedHashMap<K, V> {
      /**
       * Keys freed by eviction or purge, at most capacity of them, used as a stack by obtainKey.
       */
      private K[] pool;
      private int poolSize;
      private int capacity;
      /**
       * Shared lookup key: find changes its value and passes it to get, so it is never stored in
       * the map itself.
       */
      protected K probeKey = this.newKey();

      public LruCache(int capacity) {
         // Access order true makes get move an entry to the end, so the eldest entry is the least
         // recently used. With load factor 1 and capacity + 1 initial slots, the table does not
         // grow before capacity + 1 entries trigger an eviction.
         super(capacity + 1, 1.0F, true);
         this.capacity = capacity;
         this.poolSize = 0;
         this.pool = (K[]) (Object[]) Array.newInstance(Object.class, capacity);
      }

      protected abstract K newKey();

      /**
       * Once the pool is full, further keys are simply dropped.
       */
      public final void recycleEntry(Map.Entry<K, V> entry) {
         if (this.poolSize < this.capacity) {
            this.pool[this.poolSize] = entry.getKey();
            ++this.poolSize;
         }

      }

      /**
       * Reuses a pooled key when there is one, clearing its slot, and otherwise makes a new one;
       * the caller sets its value before putting it.
       */
      protected final K obtainKey() {
         K key;
         if (this.poolSize > 0) {
            --this.poolSize;
            key = this.pool[this.poolSize];
            this.pool[this.poolSize] = null;
         } else {
            key = this.newKey();
         }

         return key;
      }

      public final void dispose() {
         this.clear();
         if (this.pool != null) {
            Arrays.fill(this.pool, null);
         }

         this.probeKey = null;
         this.pool = null;
         this.poolSize = 0;
      }

      /**
       * Runs after each put: once size exceeds capacity, for example on the 5th entry in a 4-entry
       * cache, the least recently used entry is evicted and its key is pooled.
       */
      @Override
      protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
         boolean evict;
         if (this.size() > this.capacity) {
            evict = true;
         } else {
            evict = false;
         }

         if (evict) {
            this.recycleEntry(eldest);
         }

         return evict;
      }
   }

   static final class IntCache extends StyleCache.LruCache {
      public IntCache(int capacity) {
         super(capacity);
      }

      public final CachedStyle find(int value) {
         ((StyleCache.IntKey)this.probeKey).val = value;
         // Because of access order, a hit also marks the entry as most recently used.
         return (CachedStyle)this.get(this.probeKey);
      }

      public final void put2(int value, CachedStyle style) {
         StyleCache.IntKey key;
         (key = (StyleCache.IntKey)this.obtainKey()).val = value;
         this.put(key, style);
      }

      @Override
      protected final Object newKey() {
         return new StyleCache.IntKey((byte)0);
      }
   }

   static final class LongCache extends StyleCache.LruCache {
      public LongCache(int capacity) {
         super(capacity);
      }

      public final void put3(long bits, CachedStyle style) {
         StyleCache.LongKey key;
         (key = (StyleCache.LongKey)this.obtainKey()).bits = bits;
         this.put(key, style);
      }

      public final CachedStyle find(long bits) {
         ((StyleCache.LongKey)this.probeKey).bits = bits;
         return (CachedStyle)this.get(this.probeKey);
      }

      @Override
      protected final Object newKey() {
         return new StyleCache.LongKey((byte)0);
      }
   }
}
