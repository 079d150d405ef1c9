/*
 * Caches text runs per style and character type so that repeated requests get back the same run.
 * Keys are kept sorted in a fixed-capacity long array. A parallel array holds five run slots per
 * key, at i*5 through i*5+4. get tries the shared last-font runs first, then the sorted table, and
 * builds throwaway runs for styles with no usable key.
 */
package unnamed;

import unnamed.writer.TextRun;
import java.util.Arrays;

public final class GlyphCache {
	
	
	private static boolean enabled = true;
	private boolean useGlyphCache = false;
	private int count = 0;
	private long[] keys = null;
	private TextRun[] values = null;
	private PropertySet lastFont = null;
	private TextRun[] lastRuns = null;
	private TextDocument context = null;
	

	GlyphCache(TextDocument context, int capacity) {
		this.count = 0;
		this.keys = new long[capacity];
		this.values = new TextRun[capacity * 5];
		this.context = context;
		this.useGlyphCache = context.getSettings().getBoolean(516, false);
	}
	
	
	public final TextRun get(PropertySet pset, int charType, TextRunFactory.StyleFlags styleFlags) {
		TextRun run;
		// Identity comparison. lastRuns is indexed by charType and filled lazily; without such an
		// array every call builds a new run.
		if (this.lastFont == pset) {
			if (this.lastRuns == null) {
				run = TextRunFactory.createRunWithFont(this.context, pset, charType, this.useGlyphCache, styleFlags);
			} else {
				run = this.lastRuns[charType];
				if (run == null) {
					run = TextRunFactory.createRunWithFont(this.context, pset, charType, this.useGlyphCache, styleFlags);
					this.lastRuns[charType] = run;
				} else {
					// A reused run is not rebuilt, so its decorations are merged into styleFlags
					// here.
					TextRunFactory.accumulateFlags(run, styleFlags);
				}
			}
		} else if (!(pset instanceof CachedStyle)) {
			// Only CachedStyle sets whose key is not -1 are stored; the rest get a new run on each
			// call.
			run = TextRunFactory.createRunWithFont(this.context, pset, charType, this.useGlyphCache, styleFlags);
		} else {
			long key = CachedStyle.getCacheKey(pset);
			if (-1L == key) {
				run = TextRunFactory.createRunWithFont(this.context, pset, charType, this.useGlyphCache, styleFlags);
			} else {
				int i = SortedArrays.binarySearch(this.keys, 0, this.count, key);
				if (i < 0) {
					if (this.count >= this.keys.length) {
						if (this.count == this.keys.length) {
							// cache is full: drop a block of up to 8 entries at a random position
							int size = this.count;
							long[] keyArray = this.keys;
							TextRun[] valueArray = this.values;
							// Example with 32 entries: from 10 gives to 18, the 14 keys from 18
							// move down to 10, count becomes 24 and slots 120 to 159 are cleared.
							// From 28 gives to 32, nothing moves and count becomes 28.
							int from = (int)(Math.random() * size);
							int to = Math.min(from + 8, size);
							int tail = size - to;
							if (to < size) {
								System.arraycopy(keyArray, to, keyArray, from, tail);
								System.arraycopy(valueArray, to * 5, valueArray, from * 5, tail * 5);
							}
							this.count = size - (to - from);
							Arrays.fill(valueArray, this.count * 5, size * 5, null);
						}
					}
					// The search is repeated because eviction shifts indices. Its negative result
					// becomes an insertion point clamped to 0..count.
					i = -SortedArrays.binarySearch(this.keys, 0, this.count, key) - 1;
					i = Math.min(i, this.count);
					i = Math.max(i, 0);
					if (i != this.count) {
						int moved = this.count - i;
						System.arraycopy(this.keys, i, this.keys, i + 1, moved);
						System.arraycopy(this.values, i * 5, this.values, i * 5 + 5, moved * 5);
						// After the shift the new block still holds the moved key's runs, so it is
						// cleared.
						Arrays.fill(this.values, i * 5, i * 5 + 5, null);
					}
					this.keys[i] = key;
					this.count += 1;
				}
				// each cached style owns five run slots, one per char type
				int slot = i * 5 + charType;
				// charType must be 0 to 4, or the slot falls in another key's block.
				run = this.values[slot];
				if (run == null) {
					run = TextRunFactory.createRunWithFont(this.context, pset, charType, this.useGlyphCache, styleFlags);
					this.values[slot] = run;
				} else {
					TextRunFactory.accumulateFlags(run, styleFlags);
				}
			}
		}
		return run;
	}
	
	
	public final void setLastFont(PropertySet pset, TextRun[] runs) {
		this.lastFont = pset;
		this.lastRuns = runs;
	}
	
	
	public final boolean contains(TextRun run) {
		boolean result = false;
		if (run != null) {
			TextRun[] runs = this.values;
			int size = this.count * 5;
			for (int i = 0; i < size; i++) {
				if (run == runs[i]) {
					result = true;
					break;
				}
			}
		}
		return result;
	}
	
	
	public final TextRun createUncached(PropertySet pset, int charType, TextRunFactory.StyleFlags styleFlags) {
		return TextRunFactory.createRun(pset, charType, this.useGlyphCache, styleFlags);
	}
	
	
	/**
	 * Keeps the arrays for reuse but drops the last-font link, so setLastFont must be called again
	 * for the fast path.
	 */
	public final void clear() {
		this.count = 0;
		if (this.values != null) {
			Arrays.fill(this.values, null);
		}
		this.lastFont = null;
		this.lastRuns = null;
	}

	
	public final void dispose() {
		this.clear();
		this.keys = null;
		this.values = null;
		this.context = null;
	}
	
	
	public final void remove(long key) {
		long[] keys = this.keys;
		TextRun[] values = this.values;
		int index = SortedArrays.binarySearch(keys, 0, this.count, key);
		if (index >= 0) {
			int base = index * 5;
			int tail = this.count - (index + 1);
			if (tail > 0) {
				System.arraycopy(keys, index + 1, keys, index, tail);
				System.arraycopy(values, base + 5, values, base, tail * 5);
			}
			this.count -= 1;
			int start = this.count * 5;
			// Clearing from the new end keeps every unused slot null.
			Arrays.fill(values, start, values.length, null);
		}
	} // end public final void remove(long key)
	
	
	
} // end public final class GlyphCache
