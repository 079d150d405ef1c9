// GEN
package unnamed;

public class EditSupport {
  public static void init(unnamed.Workbook a0) { }
}
