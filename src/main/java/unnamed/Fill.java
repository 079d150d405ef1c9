// GEN
package unnamed;

public class Fill {
  public static enum Direction {
    DOWN, RITGHT, UP, LEFT;
  }
}
