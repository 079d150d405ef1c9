// GEN
package unnamed;

public class ResourceIds {
  public Object id(String a0) { return null; }
  public Object layout(String a0) { return null; }
}
