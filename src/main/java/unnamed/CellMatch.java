// GEN
package unnamed;

public class CellMatch {
  public int getCol() { return 0; }
  public int getRow() { return 0; }
  public boolean isEnd() { return false; }
}
