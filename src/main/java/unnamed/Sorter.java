// GEN
package unnamed;

public class Sorter {
  public Object sort(boolean a0) { return null; }
}
