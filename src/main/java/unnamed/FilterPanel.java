// GEN
package unnamed;

public class FilterPanel {
  public static unnamed.FilterPanel getInstance() { return null; }
  public Object onDestroy() { return null; }
}
