package unnamed;

import org.apache.poi.ss.usermodel.CellStyle;

/** Whether protection forbids editing a cell: the sheet is protected and the cell's style is locked. */
public class Restrictions {
  private final Worksheet ws;

  Restrictions(Worksheet ws) { this.ws = ws; }

  public boolean isRestricted(int row, int column) {
    if (!ws.getProtection().enabled) return false;
    CellStyle s = ws.styleAt(row, column);
    return s == null || s.getLocked();
  }
}
