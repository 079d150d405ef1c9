// GEN
package unnamed;

public class CellSelectionHandler {
  public static unnamed.CellSelectionHandler getInstance() { return null; }
  public static void init() { }
}
