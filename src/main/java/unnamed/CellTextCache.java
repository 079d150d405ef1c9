// GEN
package unnamed;

public class CellTextCache {
  public Object clear() { return null; }
  public static unnamed.CellTextCache getInstance() { return null; }
}
