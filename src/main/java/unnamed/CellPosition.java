// GEN
package unnamed;

public class CellPosition {
  public int col;
  public int column;
  public int row;
}
