// GEN
package unnamed;

public class SelectionController {
  public boolean isRangeVisible(unnamed.CellRange a0) { return false; }
  public Object moveDown() { return null; }
  public Object moveRight(boolean a0) { return null; }
  public static void scrollTo(unnamed.CellRange a0, Object a1) { }
  public static class Alignment {
    public static Object CENTER;
    public short horizontalAlign;
    public boolean rightToLeft;
    public boolean shrinkToFit;
    public boolean wrapText;
  }
  public static enum Position {
    CENTER;
  }
  public static enum ScrollAnchor {
    CENTER;
  }
}
