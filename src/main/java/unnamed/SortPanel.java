// GEN
package unnamed;

public class SortPanel {
  private static SortPanel instance;
  public static SortPanel getInstance() { if (instance == null) instance = new SortPanel(); return instance; }
  public Object onDestroy() { return null; }
}
