/*
 * Layout modes, each found by its name string.
 */
package unnamed;

import java.util.HashMap;

public enum LayoutType {
    COLUMN("column"),
    PAGE("page"),
    MARGIN("margin");

    private LayoutType(String name) {
        // The map sits in a nested class because an enum constructor may not read the enum's own
        // static fields, which are still unset at that point.
        final HashMap<String, LayoutType> map = NameIndex.lookup;
        Assertions.assertNotNull("NAME.sMap should not be null!", map);
        map.put(name, this);
    }

    public static LayoutType fromName(String name) {
        final HashMap<String, LayoutType> map = NameIndex.lookup;
        Assertions.assertNotNull("NAME.sMap should not be null!", map);
        return map.get(name);
    }

    public static final class NameIndex {
        private static final HashMap<String, LayoutType> lookup = new HashMap<String, LayoutType>();
    }
}
