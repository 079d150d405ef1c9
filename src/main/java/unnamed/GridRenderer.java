// GEN
package unnamed;

public class GridRenderer {
  public android.graphics.Point headerOffset;
  public void refresh() { }
  public static class Bounds {
    public int left;
    public int top;
  }
  public static class Frame {
    public unnamed.GridRenderer.Bounds bounds;
    public cn.norvavio.moffice.spreadsheet.view.CellBounds cells;
    public android.view.View getZoomBar() { return null; }
  }
}
