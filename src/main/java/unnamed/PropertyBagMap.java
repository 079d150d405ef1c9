/*
 * Keeps one StringPairList per model id in a HashMap. Putting an id again replaces its earlier
 * bag, and getBag yields null for an id never put.
 */
package unnamed;

import java.util.HashMap;

public final class PropertyBagMap {
    private HashMap<String, StringPairList> bags;

    public PropertyBagMap() {
        this.bags = new HashMap<String, StringPairList>();
    }

    public final void putBag(String modelId, StringPairList propertyBag) {
        this.bags.put(modelId, propertyBag);
    }

    public final StringPairList getBag(String modelId) {
        return this.bags.get(modelId);
    }
}
