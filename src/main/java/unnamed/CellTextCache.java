// GEN
package unnamed;

public class CellTextCache {
  public Object clear() { return null; }
  private static CellTextCache instance;
  public static CellTextCache getInstance() { if (instance == null) instance = new CellTextCache(); return instance; }
}
