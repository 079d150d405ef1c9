// GEN
package unnamed;

public class StyleMask {
  public void markHorizontalAlignment(boolean a0) { }
  public void markVerticalAlignment(boolean a0) { }
  public void markWrapText(boolean a0) { }
  public void setBold(boolean a0) { }
  public void setFillColor(boolean a0) { }
  public void setFillPattern(boolean a0) { }
  public void setFontColor(boolean a0) { }
  public void setFontSize(boolean a0) { }
  public void setItalic(boolean a0) { }
  public void setUnderline(boolean a0) { }
}
