// GEN
package unnamed;

public class Start {
  public int column;
  public int row;
}
