/*
 * Wraps a HashMap and boxes each int key; get and remove return null for a key that is absent or
 * holds null.
 */
package unnamed;

import java.util.HashMap;

/** Values under int keys. */
public final class IntKeyMap<V> {
    private final HashMap<Integer, V> map = new HashMap<>();

    public V get(int key) {
        return map.get(key);
    }

    public void put(int key, V value) {
        map.put(key, value);
    }

    public V remove(int key) {
        return map.remove(key);
    }

    public int size() {
        return map.size();
    }
}
