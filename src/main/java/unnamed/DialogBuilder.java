// GEN
package unnamed;

public class DialogBuilder {
  public static android.app.Dialog create(cn.norvavio.moffice.spreadsheet.Spreadsheet a0, Object a1) { return null; }
}
