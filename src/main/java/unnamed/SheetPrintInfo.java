/*
 * Reads and writes a worksheet's print settings on its POI sheet: the centre section of the header
 * and footer, and the four page margins; getPageSetup makes a new PageSetup on each call.
 */
package unnamed;

import org.apache.poi.ss.usermodel.Sheet;

/** Header, footer and margins (in inches) of a sheet's printout. */
public class SheetPrintInfo {
  private final Worksheet ws;

  SheetPrintInfo(Worksheet ws) { this.ws = ws; }

  public PageSetup getPageSetup() { return new PageSetup(ws); }
  public String getHeader() { return ws.sheet.getHeader().getCenter(); }
  public String getFooter() { return ws.sheet.getFooter().getCenter(); }
  /**
   * A null text is written as an empty string.
   */
  public void setHeader(String h) { ws.sheet.getHeader().setCenter(h == null ? "" : h); }
  public void setFooter(String f) { ws.sheet.getFooter().setCenter(f == null ? "" : f); }
  /**
   * Non-string values go in as their toString; null stays null.
   */
  public void setHeader(Object h) { setHeader(h == null ? null : h.toString()); }
  public void setFooter(Object f) { setFooter(f == null ? null : f.toString()); }
  public void setLeftMargin(float m) { ws.sheet.setMargin(Sheet.LeftMargin, m); }
  public void setRightMargin(float m) { ws.sheet.setMargin(Sheet.RightMargin, m); }
  public void setTopMargin(float m) { ws.sheet.setMargin(Sheet.TopMargin, m); }
  public void setBottomMargin(float m) { ws.sheet.setMargin(Sheet.BottomMargin, m); }
}
