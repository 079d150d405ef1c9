// GEN
package unnamed;

public class Font {
  public int getBoldWeight() { return 0; }
  public int getColorIndex() { return 0; }
  public int getFontHeight() { return 0; }
  public int getUnderline() { return 0; }
  public boolean isItalic() { return false; }
  public Object setBoldWeight(short a0) { return null; }
  public Object setColorIndex(int a0) { return null; }
  public Object setColorIndex(short a0) { return null; }
  public Object setFontHeight(short a0) { return null; }
  public Object setItalic(boolean a0) { return null; }
  public Object setUnderline(byte a0) { return null; }
}
