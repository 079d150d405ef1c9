// GEN
package unnamed;

public class GridController {
  public unnamed.CellManager cellManager;
}
