// GEN
package unnamed;

public class Comments {
  public unnamed.Get get(int a0) { return null; }
  public int indexAt(int a0, int a1) { return 0; }
}
