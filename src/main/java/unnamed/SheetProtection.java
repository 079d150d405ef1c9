package unnamed;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFSheet;

/**
 * Protection state of a sheet as the protect dialog and the edit checks read it: enabled and
 * isProtected follow the POI sheet; passwordSet is true while a password guards it and
 * passwordType is 0 for no password, 1 for a password.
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

  /** Protects the sheet with the password (null or empty: no password). */
  public void protect(String pwd, boolean allowsAutoFilter) {
    password = pwd == null || pwd.isEmpty() ? null : pwd;
    sheet.sheet.protectSheet(password == null ? "" : password);
    enabled = isProtected = true;
    passwordSet = password != null;
    passwordType = passwordSet ? 1 : 0;
    allowAutoFilter = allowsAutoFilter;
    if (sheet.sheet instanceof XSSFSheet) ((XSSFSheet) sheet.sheet).lockAutoFilter(!allowsAutoFilter);
    sheet.setModified(true);
  }

  public void unprotect() {
    sheet.sheet.protectSheet(null);
    enabled = isProtected = passwordSet = false;
    passwordType = 0;
    password = null;
    sheet.setModified(true);
  }

  public boolean allowsAutoFilter() { return !enabled || allowAutoFilter; }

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
