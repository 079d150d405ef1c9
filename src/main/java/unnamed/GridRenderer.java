package unnamed;

import android.graphics.Point;

import cn.norvavio.moffice.spreadsheet.SpreadsheetState;
import cn.norvavio.moffice.spreadsheet.view.CellBounds;

/** What the grid shows: the header offset of the cell area, and a refresh of the picture. */
public class GridRenderer {
  public final Point headerOffset = new Point();

  /** The top-left pixel of the scrolled area in content coordinates. */
  public static class Bounds {
    public int left;
    public int top;
  }

  /** The visible part of the sheet: its first/last cells and the scroll position. */
  public static class Frame {
    public final Bounds bounds = new Bounds();
    public final CellBounds cells = new CellBounds();
  }

  public void refresh() {
    if (SpreadsheetState.gridView != null) {
      cn.norvavio.moffice.spreadsheet.view.GridLayout g = SpreadsheetState.gridView.getLayout();
      headerOffset.set(g.sheetModel != null && g.isHeaderVisible() ? g.getHeaderWidth() : 0, g.sheetModel != null && g.isHeaderVisible() ? g.getHeaderHeight() : 0);
      SpreadsheetState.gridView.refreshLayout();
    }
  }
}
