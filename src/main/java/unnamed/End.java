// GEN
package unnamed;

public class End {
  public int column;
  public boolean row;
}
