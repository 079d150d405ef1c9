// GEN
package unnamed;

public class Extension {
  public boolean indexOf(String a0) { return false; }
  public Object toUpperCase() { return null; }
}
