// GEN
package unnamed;

public class SheetLayout {
  public unnamed.HeaderSize headerSize;
  public unnamed.SheetLayout.Pane[] panes;
  public static class Pane {
    public unnamed.SheetLayout.ScreenRect screenRect;
    public unnamed.SheetLayout.SheetOrigin sheetOrigin;
  }
  public static class ScreenRect {
    public int bottom;
    public int left;
    public int right;
    public int top;
    public Object height() { return null; }
    public boolean isEmpty() { return false; }
    public Object width() { return null; }
  }
  public static class SheetOrigin {
    public int x;
    public int y;
  }
}
