// GEN
package unnamed;

public class OperationException extends RuntimeException {
  public static class Cancelled extends RuntimeException {
  }
}
