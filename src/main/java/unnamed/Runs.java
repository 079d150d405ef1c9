// GEN
package unnamed;

public class Runs {
  public Object get(int a0) { return null; }
  public int size() { return 0; }
}
