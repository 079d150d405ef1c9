// GEN
package unnamed;

public class NameRef {
  public String name;
}
