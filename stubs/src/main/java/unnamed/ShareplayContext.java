// Stands in for the share-play service's session values (keyed by number), part of the share-play
// client that no registry serves.
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class ShareplayContext {
    private final Map<Object, Object> values = new HashMap<Object, Object>();

    public Object getValue(Object key, Object def) {
        Object v = values.get(key);
        return v != null ? v : def;
    }

    void clear() {
        values.clear();
    }
}
