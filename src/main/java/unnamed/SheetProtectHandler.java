package unnamed;

/**
 * Carries out the protect dialog: confirm protects the active sheet with the typed password
 * (or unprotects it when it is protected and the password matches); also answers whether cells
 * may be deleted under protection.
 */
public class SheetProtectHandler implements PasswordDialog.PasswordDialogListener {
  private final Workbook book;
  private final PasswordDialog dialog;

  public SheetProtectHandler(Workbook book, PasswordDialog dialog) {
    this.book = book;
    this.dialog = dialog;
  }

  /** Deleting cells (whole rows or columns when entireLines) is refused while the active sheet is protected. */
  public static boolean canDeleteCells(boolean entireLines) {
    Workbook b = ExcelApp.getInstance().getBooks().getBook(0);
    return b == null || !b.getActiveSheet().getProtection().enabled;
  }

  @Override
  public void onConfirm() {
    SheetProtection p = book.getActiveSheet().getProtection();
    String pwd = dialog.passwordInput == null ? "" : dialog.passwordInput.getPassword();
    if (p.enabled) {
      if (p.verifyPassword(pwd == null ? "" : pwd)) p.unprotect();
    } else {
      p.protect(pwd, dialog.optionCheck11 == null || dialog.optionCheck11.isChecked());
    }
  }

  @Override
  public void onShow() { }

  @Override
  public void reset() { }
}
