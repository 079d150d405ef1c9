package unnamed;

/** Outcomes of a long sheet operation other than success. */
public class OperationException {
  /** Thrown when the user cancelled the operation; nothing was changed. */
  public static class Cancelled extends RuntimeException {
  }
}
