// GEN
package unnamed;

public class ViewSupport {
  public static void init(unnamed.Workbook a0) { }
}
