// GEN
package unnamed;

public class HeaderSize {
  public int x;
  public int y;
}
