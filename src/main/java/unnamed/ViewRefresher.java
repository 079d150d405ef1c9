// GEN
package unnamed;

public class ViewRefresher {
  public static cn.norvavio.moffice.Instance getInstance() { return null; }
}
