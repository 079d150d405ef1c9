package unnamed;

/** A column's custom auto filter: two conditions joined by and or or. */
public final class CustomFilter {
  public enum Operator { AND, OR }

  public Operator operator = Operator.AND;
  public FilterCondition condition1 = new FilterCondition();
  public FilterCondition condition2 = new FilterCondition();
}
