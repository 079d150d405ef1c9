// GEN
package unnamed;

public class DefinedNames {
  public String getReference(int a0) { return null; }
}
