// GEN
package unnamed;

public class AutoFillTool {
  public Object autoFill() { return null; }
  public boolean canAutoFill() { return false; }
}
