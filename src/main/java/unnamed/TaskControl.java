// GEN
package unnamed;

public class TaskControl {
  public static class Interrupted extends RuntimeException {
  }
}
