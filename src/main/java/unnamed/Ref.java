// GEN
package unnamed;

public class Ref {
  public int kind;
  public unnamed.AreaRef getAreaRef() { return null; }
  public unnamed.NameRef getNameRef() { return null; }
}
