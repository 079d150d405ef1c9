// GEN
package unnamed;

public class ResourceRegistry {
  public static unnamed.ResourceIds getInstance() { return null; }
}
