// GEN
package unnamed;

public class WorkbookEngine {
  public Object close;
  public unnamed.Workbook getWorkbook;
  public Object close() { return null; }
  public unnamed.Workbook getWorkbook(int a0) { return null; }
}
