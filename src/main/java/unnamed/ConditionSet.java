// GEN
package unnamed;

public class ConditionSet {
  public static class TooManyConditionsException extends RuntimeException {
  }
}
