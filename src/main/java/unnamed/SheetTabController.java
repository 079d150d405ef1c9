// GEN
package unnamed;

public class SheetTabController {
  public static void bind(unnamed.Workbook a0, Object a1) { }
  public static cn.norvavio.moffice.Instance getInstance() { return null; }
}
