// GEN
package unnamed;

public class PageSetup {
  public void setCopies(short a0) { }
  public void setFitHeight(short a0) { }
  public void setFitWidth(short a0) { }
  public void setNoOrientation(boolean a0) { }
  public void setPaperSize(short a0) { }
  public void setPortrait(Object a0) { }
  public void setScale(short a0) { }
  public void setStartPage(short a0) { }
}
