package unnamed;

import java.util.HashMap;

public final class PropertyBagMap {
    private HashMap<String, PropertyBag> bags;

    public PropertyBagMap() {
        this.bags = new HashMap<String, PropertyBag>();
    }

    /**
     * Putting a bag under an existing key replaces it. getBag returns null for unknown keys.
     */
    public final void putBag(String str, PropertyBag propertyBag) {
        this.bags.put(str, propertyBag);
    }

    public final PropertyBag getBag(String str) {
        return this.bags.get(str);
    }
}
