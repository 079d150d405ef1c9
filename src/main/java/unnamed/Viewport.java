// GEN
package unnamed;

public class Viewport {
  public unnamed.Metrics metrics;
  public boolean contains(unnamed.CellRange a0) { return false; }
  public void resize(Object a0, Object a1) { }
  public void resize(int a0, int a1) { }
}
