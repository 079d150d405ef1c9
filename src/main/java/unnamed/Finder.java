// GEN
package unnamed;

public class Finder {
  public unnamed.CellMatch find(unnamed.CellQuery a0, unnamed.CellRange a1) { return null; }
}
