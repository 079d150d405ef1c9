/*
 * Stores any object by key; a repeated key replaces the old value, and an unknown key reads as
 * null.
 */
package unnamed;

import java.util.HashMap;

/** Saved view states by key. */
public final class StateBundle {
    private final HashMap<String, Object> map = new HashMap<>();

    public void put(String key, Object value) {
        map.put(key, value);
    }

    public Object get(String key) {
        return map.get(key);
    }
}
