// GEN
package unnamed;

public class ScreenUtil {
  public static int height(cn.norvavio.moffice.spreadsheet.Spreadsheet a0) { return 0; }
  public static int width(cn.norvavio.moffice.spreadsheet.Spreadsheet a0) { return 0; }
}
