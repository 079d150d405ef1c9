package unnamed;

import java.util.HashMap;

public final class PropertyBagMap {
    private HashMap<String, StringPairList> bags;

    public PropertyBagMap() {
        this.bags = new HashMap<String, StringPairList>();
    }

    /**
     * Putting a bag under an existing key replaces it. getBag returns null for unknown keys.
     */
    public final void putBag(String str, StringPairList propertyBag) {
        this.bags.put(str, propertyBag);
    }

    public final StringPairList getBag(String str) {
        return this.bags.get(str);
    }
}
