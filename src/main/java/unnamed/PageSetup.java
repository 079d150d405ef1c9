package unnamed;

import org.apache.poi.ss.usermodel.PrintSetup;

/** The page setup of a sheet (POI PrintSetup): paper, orientation, scale, fit, copies, first page number. */
public class PageSetup {
  private final Worksheet ws;
  private final PrintSetup ps;

  PageSetup(Worksheet ws) { this.ws = ws; this.ps = ws.sheet.getPrintSetup(); }

  public void setCopies(short n) { ps.setCopies(n); }
  public void setFitHeight(short n) { ps.setFitHeight(n); }
  public void setFitWidth(short n) { ps.setFitWidth(n); }
  public void setNoOrientation(boolean b) { ps.setNoOrientation(b); }
  public void setPaperSize(short s) { ps.setPaperSize(s); }
  public void setPortrait(boolean portrait) { ps.setLandscape(!portrait); }
  public void setScale(short s) { ps.setScale(s); }
  public void setStartPage(short n) { ps.setPageStart(n); ps.setUsePage(n > 0); }
  public short getCopies() { return ps.getCopies(); }
  public short getScale() { return ps.getScale(); }
  public short getPaperSize() { return ps.getPaperSize(); }
  public boolean isPortrait() { return !ps.getLandscape(); }
  public short getFitWidth() { return ps.getFitWidth(); }
  public short getFitHeight() { return ps.getFitHeight(); }
}
