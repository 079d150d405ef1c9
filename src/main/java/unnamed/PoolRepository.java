/*
 * Keeps byte arrays in a map under keys that it hands out itself.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/** Where swapped-out part trees are kept, serialized, by key. */
public class PoolRepository {
	private final Map<Long, byte[]> entries = new HashMap<Long, byte[]>();
	private long nextKey;

	public final synchronized long put(byte[] data) {
		// Keys count up from zero, so each put gets a new key; get returns null for a key that was
		// removed or never given.
		long key = nextKey++;
		entries.put(key, data);
		return key;
	}

	public final synchronized byte[] get(long key) {
		return entries.get(key);
	}

	public final synchronized void remove(long key) {
		entries.remove(key);
	}
}
