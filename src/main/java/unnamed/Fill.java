// GEN
package unnamed;

public class Fill {
  public static enum Direction {
    DOWN, RITGHT, UP, LEFT;
    public static unnamed.Fill.Direction DOWN;
    public static unnamed.Fill.Direction LEFT;
    public static unnamed.Fill.Direction RITGHT;
    public static unnamed.Fill.Direction UP;
  }
}
