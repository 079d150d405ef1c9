// GEN
package unnamed;

public class NameBoxSupport {
  public static void init(unnamed.Workbook a0) { }
}
