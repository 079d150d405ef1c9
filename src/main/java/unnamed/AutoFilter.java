// GEN
package unnamed;

public class AutoFilter {
  public Object applyCustomFilter(int a0, Object a1, String a2, Object a3, Object a4, String a5) { return null; }
  public Object applyTop10(int a0, unnamed.AutoFilter.Top10Type a1, int a2) { return null; }
  public Object clearFilter(int a0) { return null; }
  public Object filterByValue(int a0, String a1) { return null; }
  public String[] getColumnValues(int a0) { return null; }
  public Object selectAll(boolean a0, int a1) { return null; }
  public static enum Conjunction {
    AND, OR;
  }
  public static enum Operator {
    NONE, EQUAL, NOT_EQUAL, GREATER, GREATER_OR_EQUAL, LESS, LESS_OR_EQUAL;
  }
  public static enum Top10Type {
    TOP_10_ITEM, TOP_10_PERCENT, BOTTOM_10_ITEM, BOTTOM_10_PERCENT;
  }
}
