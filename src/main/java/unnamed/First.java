// GEN
package unnamed;

public class First {
  public int col;
  public int column;
  public boolean row;
}
