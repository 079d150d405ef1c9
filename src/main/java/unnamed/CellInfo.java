// GEN
package unnamed;

public class CellInfo {
  public static unnamed.CellInfo create() { return null; }
  public int getFillForegroundColor() { return 0; }
  public boolean getFillPattern() { return false; }
  public unnamed.Font getFont() { return null; }
  public short getHorizontalAlignment() { return 0; }
  public short getVerticalAlignment() { return 0; }
  public boolean isHidden() { return false; }
  public boolean isWrapText() { return false; }
  public void setFillForegroundColor(int a0) { }
  public void setFillForegroundColor(short a0) { }
  public void setFillPattern(short a0) { }
  public void setHorizontalAlignment(short a0) { }
  public void setVerticalAlignment(short a0) { }
  public void setWrapText(boolean a0) { }
}
