// GEN
package unnamed;

public class CellInserter {
  public static cn.norvavio.moffice.Instance getInstance() { return null; }
}
