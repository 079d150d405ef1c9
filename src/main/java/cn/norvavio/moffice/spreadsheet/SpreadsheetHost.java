package cn.norvavio.moffice.spreadsheet;

import android.content.res.Resources;
import android.graphics.Point;

/** Sizes of the grid that the page-layout display mode uses for its headers. */
public class SpreadsheetHost {
  public static final SpreadsheetHost instance = new SpreadsheetHost();
  public final HostGrid gridView = new HostGrid();

  public static class HostGrid {
    public final HeaderLayout headerLayout = new HeaderLayout();
  }

  /** Row-number column width (x) and column-letter row height (y), in pixels. */
  public static class HeaderLayout {
    public final Point headerSize;

    HeaderLayout() {
      float d = Resources.getSystem().getDisplayMetrics().density;
      headerSize = new Point((int) (40 * d), (int) (20 * d));
    }
  }
}
