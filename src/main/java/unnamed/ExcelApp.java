// GEN
package unnamed;

public class ExcelApp {
  public static unnamed.WorkbookController createController() { return null; }
  public static cn.norvavio.moffice.Instance getInstance() { return null; }
}
