// GEN
package unnamed;

public class FilterTool {
  public Object showOptions() { return null; }
}
