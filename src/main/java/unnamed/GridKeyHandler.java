// GEN
package unnamed;

public class GridKeyHandler {
  public static unnamed.GridKeyHandler getInstance() { return null; }
  public static void init() { }
}
