// GEN
package unnamed;

public class Last {
  public int column;
  public boolean row;
}
