package unnamed;

/** A column filter's set of conditions. */
public class ConditionSet {
  /** A filter was given more conditions than one column keeps. */
  public static class TooManyConditionsException extends RuntimeException {
  }
}
