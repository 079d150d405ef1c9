/*
 * Alignment values, each registered in a shared map under its lowercase name so that fromString
 * can look it up.
 */
package unnamed;

import java.util.HashMap;

public enum AdAlign {
  Justified("justified"), Bottom("bottom"), Center("center"), Top("top");

  AdAlign(String str) {
    DebugAssert.assertNotNull("NAME.sMap should not be null!", NameMap.sMap);
    final HashMap<String, AdAlign> hashMap = NameMap.sMap;
    // This runs once per constant while the enum initialises. The map sits in a nested class, so
    // it exists before the first constant is built.
    hashMap.put(str, this);
  }

  public static AdAlign fromString(String str) {
    DebugAssert.assertNotNull("NAME.sMap should not be null!", NameMap.sMap);
    final HashMap<String, AdAlign> hashMap = NameMap.sMap;
    // Lookup is case-sensitive and returns null for unknown names, so "Top" gives null.
    return hashMap.get(str);
  }

  public static final class NameMap {
    private static final HashMap<String, AdAlign> sMap = new HashMap<>();
  }
}
