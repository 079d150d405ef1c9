// GEN
package unnamed;

public class SearchPanel {
  public static unnamed.SearchPanel getInstance() { return null; }
  public Object getVisibility() { return null; }
  public Object onDestroy() { return null; }
  public void setVisibility(int a0) { }
}
