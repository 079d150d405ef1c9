// GEN
package unnamed;

public class End {
  public int column;
  public int row;
}
