// GEN
package unnamed;

public class FilterPanel {
  private static FilterPanel instance;
  public static FilterPanel getInstance() { if (instance == null) instance = new FilterPanel(); return instance; }
  public Object onDestroy() { return null; }
}
