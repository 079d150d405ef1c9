// GEN
package unnamed;

public class SpreadsheetApp {
  public unnamed.SheetCollection getCollections;
  public static cn.norvavio.moffice.Instance getInstance() { return null; }
}
