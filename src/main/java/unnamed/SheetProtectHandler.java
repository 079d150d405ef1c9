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
      android.widget.CheckedTextView[] checks = options();
      boolean[] allowed = new boolean[checks.length];
      for (int i = 0; i < checks.length; i++) allowed[i] = checks[i].isChecked();
      p.protect(pwd, allowed);
    }
    showStatus(p);
  }

  /** The protect panel's status: whether the sheet is protected. */
  static void showStatus(SheetProtection p) {
    ((android.widget.TextView) SpreadsheetLayoutManager.protectPanel.findViewById(cn.norvavio.moffice.R.id.et_status_text))
        .setText(p.enabled ? cn.norvavio.moffice.R.string.et_protect_status_on : cn.norvavio.moffice.R.string.et_protect_status_off);
  }

  /** The dialog's 13 option checks in layout order, as SheetProtection.allowed() lists them. */
  private android.widget.CheckedTextView[] options() {
    PasswordDialog d = dialog;
    return new android.widget.CheckedTextView[] {d.optionCheck1, d.optionCheck2, d.optionCheck3, d.optionCheck4,
        d.optionCheck5, d.optionCheck6, d.optionCheck7, d.optionCheck8, d.optionCheck9, d.optionCheck10,
        d.optionCheck11, d.optionCheck12, d.optionCheck13};
  }

  /** The dialog starts as the active sheet is: toggle on when it is protected, its options, nothing to reset. */
  @Override
  public void onShow() { reset(); }

  @Override
  public void reset() {
    SheetProtection p = book.getActiveSheet().getProtection();
    boolean[] allowed = p.allowed();
    android.widget.CheckedTextView[] checks = options();
    for (int i = 0; i < checks.length; i++) checks[i].setChecked(allowed[i]);
    dialog.passwordToggle.setChecked(p.enabled);
    dialog.setOptionsEnabled(p.enabled);
    dialog.passwordInput.resetInputs();
    dialog.resetButton.setEnabled(false);
  }
}
