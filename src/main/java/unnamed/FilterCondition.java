package unnamed;

/** One condition of a custom auto filter: how a cell compares with the value. */
public final class FilterCondition {
  public enum Comparison {
    NONE, EQUAL, NOT_EQUAL, GREATER, GREATER_EQUAL, LESS, LESS_EQUAL,
    STARTS_WITH, NOT_STARTS_WITH, ENDS_WITH, NOT_ENDS_WITH, CONTAINS, NOT_CONTAINS
  }

  public Comparison comparison = Comparison.NONE;
  public String value = "";

  /** The value as typed in the dialog's box. */
  public String getValueText() { return value == null ? "" : value; }
}
