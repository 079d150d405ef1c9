package unnamed;

import cn.norvavio.moffice.spreadsheet.SpreadsheetLayoutManager;

/**
 * Carries out the protect dialog: confirm protects the active sheet with the typed password
 * (or unprotects it when it is protected and the password matches); also answers whether cells
 * may be deleted under protection. The protect panel's status then says whether the sheet is protected.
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
    ((android.widget.TextView) SpreadsheetLayoutManager.protectPanel.findViewById(cn.norvavio.moffice.R.id.et_status_text))
        .setText(p.enabled ? cn.norvavio.moffice.R.string.et_protect_status_on : cn.norvavio.moffice.R.string.et_protect_status_off);
  }

  @Override
  public void onShow() { }

  @Override
  public void reset() { }
}
