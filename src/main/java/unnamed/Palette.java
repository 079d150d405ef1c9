// GEN
package unnamed;

public class Palette {
  public int[] getColors() { return null; }
}
