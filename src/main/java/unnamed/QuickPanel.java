// GEN
package unnamed;

public class QuickPanel {
  public static cn.norvavio.moffice.Instance getInstance() { return null; }
}
