/*
 * Sets a worksheet's fit-to-page print flag and marks the worksheet modified.
 */
package unnamed;

/** Sheet-level print properties. */
public class SheetProperties {
  private final Worksheet ws;

  SheetProperties(Worksheet ws) { this.ws = ws; }

  public void setFitToPage(boolean fit) { ws.sheet.setFitToPage(fit); ws.setModified(true); }
}
