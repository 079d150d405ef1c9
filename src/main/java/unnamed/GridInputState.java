// GEN
package unnamed;

public class GridInputState {
  public static cn.norvavio.moffice.Instance getInstance() { return null; }
}
