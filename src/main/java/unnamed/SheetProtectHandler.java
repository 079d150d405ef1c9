// GEN
package unnamed;

public class SheetProtectHandler {
  public SheetProtectHandler(unnamed.Workbook a0, unnamed.PasswordDialog a1) {}
  public SheetProtectHandler() {}
  public static boolean canDeleteCells(boolean a0) { return false; }
}
