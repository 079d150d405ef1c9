// GEN
package unnamed;

public class SearchPanel {
  private static SearchPanel instance;
  public static SearchPanel getInstance() { if (instance == null) instance = new SearchPanel(); return instance; }
  public Object getVisibility() { return null; }
  public Object onDestroy() { return null; }
  public void setVisibility(int a0) { }
}
