// GEN
package unnamed;

public class SheetPrintInfo {
  public String getFooter() { return null; }
  public String getHeader() { return null; }
  public unnamed.PageSetup getPageSetup() { return null; }
  public void setBottomMargin(float a0) { }
  public void setFooter(Object a0) { }
  public void setHeader(Object a0) { }
  public void setLeftMargin(float a0) { }
  public void setRightMargin(float a0) { }
  public void setTopMargin(float a0) { }
}
