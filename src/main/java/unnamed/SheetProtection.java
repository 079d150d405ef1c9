package unnamed;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFSheet;

/**
 * Protection state of a sheet as the protect dialog and the edit checks read it: enabled and
 * isProtected follow the POI sheet; passwordSet is true while the sheet is protected (the protect command
 * then unprotects it) and passwordType is 0 for no password, 1 for a password.
 */
public class SheetProtection {
  private final Worksheet sheet;
  public boolean enabled;
  public boolean isProtected;
  public boolean passwordSet;
  public int passwordType;
  private String password;
  private boolean allowAutoFilter = true;

  SheetProtection(Worksheet sheet) {
    this.sheet = sheet;
    enabled = isProtected = sheet.sheet.getProtect();
    passwordSet = enabled;
    passwordType = enabled ? 1 : 0;
  }

  /**
   * Protects the sheet with the password (null or empty: no password); allowed holds the 13 options as the
   * protect dialog lists them (select locked cells ... pivot tables), true where the action stays allowed.
   */
  public void protect(String pwd, boolean[] allowed) {
    password = pwd == null || pwd.isEmpty() ? null : pwd;
    sheet.sheet.protectSheet(password == null ? "" : password);
    enabled = isProtected = true;
    passwordSet = true;
    passwordType = password != null ? 1 : 0;
    allowAutoFilter = allowed[10];
    if (sheet.sheet instanceof XSSFSheet) {
      XSSFSheet x = (XSSFSheet) sheet.sheet;
      x.lockSelectLockedCells(!allowed[0]);
      x.lockSelectUnlockedCells(!allowed[1]);
      x.lockFormatCells(!allowed[2]);
      x.lockFormatColumns(!allowed[3]);
      x.lockFormatRows(!allowed[4]);
      x.lockInsertColumns(!allowed[5]);
      x.lockInsertRows(!allowed[6]);
      x.lockInsertHyperlinks(!allowed[7]);
      x.lockDeleteColumns(!allowed[8]);
      x.lockDeleteRows(!allowed[9]);
      x.lockAutoFilter(!allowed[10]);
      x.lockSort(!allowed[11]);
      x.lockPivotTables(!allowed[12]);
    }
    sheet.setModified(true);
  }

  public void unprotect() {
    sheet.sheet.protectSheet(null);
    enabled = isProtected = passwordSet = false;
    passwordType = 0;
    password = null;
    sheet.setModified(true);
  }

  /**
   * The 13 options in the protect dialog's order, true where the protection allows the action: those an .xlsx
   * sheet stores while protected, else those of a new protection (selecting cells only; an .xls sheet keeps
   * the AutoFilter choice of this session).
   */
  public boolean[] allowed() {
    if (enabled && sheet.sheet instanceof XSSFSheet) {
      XSSFSheet x = (XSSFSheet) sheet.sheet;
      return new boolean[] {!x.isSelectLockedCellsLocked(), !x.isSelectUnlockedCellsLocked(), !x.isFormatCellsLocked(),
          !x.isFormatColumnsLocked(), !x.isFormatRowsLocked(), !x.isInsertColumnsLocked(), !x.isInsertRowsLocked(),
          !x.isInsertHyperlinksLocked(), !x.isDeleteColumnsLocked(), !x.isDeleteRowsLocked(), !x.isAutoFilterLocked(),
          !x.isSortLocked(), !x.isPivotTablesLocked()};
    }
    boolean[] a = new boolean[13];
    a[0] = a[1] = true;
    a[10] = enabled && allowAutoFilter;
    return a;
  }

  public boolean allowsAutoFilter() { return !enabled || allowed()[10]; }

  /** The protection lets column widths (rows heights) change. */
  public boolean canFormatColumns() {
    return !enabled || (sheet.sheet instanceof XSSFSheet && !((XSSFSheet) sheet.sheet).isFormatColumnsLocked());
  }

  public boolean canFormatRows() {
    return !enabled || (sheet.sheet instanceof XSSFSheet && !((XSSFSheet) sheet.sheet).isFormatRowsLocked());
  }

  /** Checks a password against the one set in this session or the hash stored in the file. */
  public boolean verifyPassword(String pwd) {
    if (password != null) return password.equals(pwd);
    if (sheet.sheet instanceof XSSFSheet) return ((XSSFSheet) sheet.sheet).validateSheetPassword(pwd);
    if (sheet.sheet instanceof HSSFSheet) {
      short stored = ((HSSFSheet) sheet.sheet).getPassword();
      return stored == 0 || stored == (short) org.apache.poi.poifs.crypt.CryptoFunctions.createXorVerifier1(pwd);
    }
    return false;
  }
}
