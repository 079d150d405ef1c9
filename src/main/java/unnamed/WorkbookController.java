// GEN
package unnamed;

public class WorkbookController {
  public static Object defaultFileName;
  public static unnamed.LocaleCode localeCode;
  public void bindActivity(cn.norvavio.moffice.spreadsheet.Spreadsheet a0) { }
  public unnamed.WorkbookEngine getEngine() { return null; }
  public void shutdown() { }
}
