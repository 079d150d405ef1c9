// GEN
package unnamed;

public class ToolbarPanel {
  public static unnamed.ToolbarPanel getInstance() { return null; }
  public Object onDestroy() { return null; }
}
