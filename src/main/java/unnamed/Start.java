// GEN
package unnamed;

public class Start {
  public int column;
  public boolean row;
}
