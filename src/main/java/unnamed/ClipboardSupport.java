// GEN
package unnamed;

public class ClipboardSupport {
  public static void init(unnamed.Workbook a0) { }
}
