// GEN
package unnamed;

public class TextOrigin {
  public int x;
  public int y;
}
