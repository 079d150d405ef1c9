// GEN
package unnamed;

public class CellDeleter {
  public static cn.norvavio.moffice.Instance getInstance() { return null; }
}
