// GEN
package unnamed;

public class CellPosition {
  public int col;
  public int column;
  public boolean row;
}
