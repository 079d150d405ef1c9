// GEN
package unnamed;

public class SortPanel {
  public static unnamed.SortPanel getInstance() { return null; }
  public Object onDestroy() { return null; }
}
