// GEN
package unnamed;

public class ToolbarPanel {
  private static ToolbarPanel instance;
  public static ToolbarPanel getInstance() { if (instance == null) instance = new ToolbarPanel(); return instance; }
  public Object onDestroy() { return null; }
}
